package com.zennonex.memento.view.main.calendar.pastfile;

/**
 * Each subscription runs queryCalendarMarks on the presenter captured at creation and hands it the
 * emitter.
 */
final class PastFileLoadAction implements io.reactivex.iIi1 {

    private final PastFilePresenter manager;


    private PastFileLoadAction(PastFilePresenter manager) {
        this.manager = manager;
    }

    public static io.reactivex.iIi1 create(PastFilePresenter manager) {

        return new PastFileLoadAction(manager);
    }

    @Override
    public void IL1Iii(io.reactivex.lIu4e28lii e) {
        manager.queryCalendarMarks(e);
    }
}

/*
 * Pairs the message list view with its presenter type; both only narrow the generic list contracts
 * to Message.
 */
package com.zennonex.memento.view.message;

import com.zennonex.memento.model.Message;
import com.zennonex.memento.view.ListPresenter;
import com.zennonex.memento.view.ListView;

interface MessageContract {

    interface MessageView extends ListView<MessagePresenter, Message> {

    }

    interface MessagePresenter extends ListPresenter {

    }
}

/*
 * Pairs two callback interfaces. The fragment side asks the activity side for the camera
 * permission, and the activity side answers through onCameraClick. setPickerListener is how the
 * activity side is given the FragmentListener it calls back.
 */
package com.zennonex.memento.widget.media;

/**
 * The two sides of the image picker talking to each other: the activity holds the camera
 * permission, the fragment the list.
 */
interface PickerListener {

    /**
     * Implemented by the picker activity.
     */
    interface ActivityCallback {
        /**
         * Asks for the camera permission; the fragment's onCameraClick follows once it is granted.
         */
        void requestCameraPermission();

        void setPickerListener(FragmentListener listener);
    }

    /**
     * Implemented by the picker fragment.
     */
    interface FragmentListener {
        /**
         * The camera may be used: take a photo.
         */
        void onCameraClick();

        /**
         * The images should be loaded again.
         */
        void onRefresh();
    }
}

/*
 * Callbacks for chat input actions: text editing, face or function selection, camera, gallery and
 * sending.
 */
package com.dradevik.chat;

public interface OnOperationListener {
    void selectEditText();

    void selectedFace(String content);

    void selectedFuncation(int index);

    void selectCamera();

    void selectGallery();

    void send(String content);
}

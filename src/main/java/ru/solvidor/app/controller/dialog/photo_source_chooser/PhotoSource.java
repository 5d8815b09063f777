/*
 * The photo source chosen in the chooser dialog: gallery or photo.
 */
package ru.solvidor.app.controller.dialog.photo_source_chooser;

public enum PhotoSource {
    GALLERY, PHOTO
}

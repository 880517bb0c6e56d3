/*
 * Declares an empty public class with no fields or methods.
 */
package com.zenrefen.photoeditor.drawpaint_freestyle_final.editor.featuresfoto.splash;

public class SplashTutorialDialog {
}

/*
 * Declares an empty public class with no fields, methods or behavior.
 */
package com.zenrefen.photoeditor.drawpaint.editor.featuresfoto.splash;

public class SplashTutorialDialog{
}

/*
 * Declares an empty class with no fields or methods.
 */
package com.zenrefen.photoeditor.editablecollage.editor.featuresfoto.splash;

public class SplashTutorialDialog {
}

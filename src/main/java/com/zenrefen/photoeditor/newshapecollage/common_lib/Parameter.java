package com.zenrefen.photoeditor.newshapecollage.common_lib;

/**
 * Filter settings of one collage photo. No filter screen is wired to the collages, so it holds no
 * setting yet; the editors keep one per photo and copy it when it is replaced.
 */
public class Parameter {

    public Parameter() {
    }

    public Parameter(Parameter other) {
    }
}

package com.zenrefen.photoeditor.newshapecollage.canvastext;

import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One text placed on a collage: the message, its position and paint, and the matrix from text
 * coordinates to the view. It goes into the saved instance state, so the paint (colour and size)
 * and the matrix values are written out by hand.
 */
public class TextData implements Serializable {
    public String message;
    public float xPos, yPos;
    /**
     * Paint and Matrix are transient because they are not Serializable. Only colour and text size
     * are restored; every other paint setting comes back as a new anti-aliased Paint.
     */
    public transient Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public transient Matrix imageSaveMatrix = new Matrix();

    public void setImageSaveMatrix(Matrix matrix) {
        // Copies the matrix so later changes to the caller's matrix do not move the text.
        imageSaveMatrix = new Matrix(matrix);
    }

    /**
     * The write order (colour int, size float, 9-value array) must match the reads in readObject
     * exactly.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeInt(textPaint.getColor());
        out.writeFloat(textPaint.getTextSize());
        float[] values = new float[9];
        imageSaveMatrix.getValues(values);
        out.writeObject(values);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(in.readInt());
        textPaint.setTextSize(in.readFloat());
        imageSaveMatrix = new Matrix();
        imageSaveMatrix.setValues((float[]) in.readObject());
    }
}

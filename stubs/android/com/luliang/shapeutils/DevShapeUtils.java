// Stand-in for DevShapeUtils (com.luliang.shapeutils), which no registry here serves.
package com.luliang.shapeutils;

import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Builds a GradientDrawable from a chain of calls and sets it as a view's background.
 */
public class DevShapeUtils {

    private static Application application;

    public static void init(Application app) {
        application = app;
    }

    /** shape: a GradientDrawable shape, such as GradientDrawable.RECTANGLE (0). */
    public static Shape shape(int shape) {
        return new Shape(shape);
    }

    public static class Shape {
        private final GradientDrawable drawable = new GradientDrawable();

        Shape(int shape) {
            drawable.setShape(shape);
        }

        /** Corner radius in dp. */
        public Shape radius(float radius) {
            drawable.setCornerRadius(radius * application.getResources().getDisplayMetrics().density);
            return this;
        }

        /** Fill colour, such as "#70DBB8". */
        public Shape solid(String color) {
            drawable.setColor(Color.parseColor(color));
            return this;
        }

        public void into(View view) {
            view.setBackground(drawable);
        }
    }
}

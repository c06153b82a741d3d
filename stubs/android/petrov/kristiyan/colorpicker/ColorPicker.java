// Stand-in for ColorPicker of kristiyanP's colour picker library (petrov.kristiyan.colorpicker),
// which no registry reachable here serves. A dialog with the title shows the colours of an array
// resource as round swatches in the given number of columns. Tapping a swatch closes the dialog
// and reports the swatch's position and colour; Cancel or Back reports onCancel. The views are
// built in code, so it needs no resources of its own.
package petrov.kristiyan.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

public class ColorPicker {

    public interface OnChooseColorListener {
        void onChooseColor(int position, int color);

        void onCancel();
    }

    private static final int SWATCH_DP = 44;
    private static final int MARGIN_DP = 6;

    private final Activity activity;
    private final List<Integer> colors = new ArrayList<>();
    private OnChooseColorListener listener;
    private int columns = 5;
    private String title;
    private int defaultColor;
    private boolean hasDefaultColor = false;
    private AlertDialog dialog;

    public ColorPicker(Activity activity) {
        this.activity = activity;
    }

    public ColorPicker setOnChooseColorListener(OnChooseColorListener listener) {
        this.listener = listener;
        return this;
    }

    public ColorPicker setColumns(int columns) {
        this.columns = Math.max(1, columns);
        return this;
    }

    public ColorPicker setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Reads the colours from an array resource whose items are colour values. */
    public ColorPicker setColors(int arrayRes) {
        colors.clear();
        TypedArray array = activity.getResources().obtainTypedArray(arrayRes);
        try {
            for (int i = 0; i < array.length(); i++) {
                colors.add(array.getColor(i, Color.BLACK));
            }
        } finally {
            array.recycle();
        }
        return this;
    }

    /** The colour marked (with a ring) as the current choice. */
    public ColorPicker setDefaultColorButton(int color) {
        this.defaultColor = color;
        this.hasDefaultColor = true;
        return this;
    }

    public void show() {
        float density = activity.getResources().getDisplayMetrics().density;
        int swatch = Math.round(SWATCH_DP * density);
        int margin = Math.round(MARGIN_DP * density);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(columns);
        grid.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
        for (int i = 0; i < colors.size(); i++) {
            grid.addView(swatchView(i, colors.get(i), density), swatchParams(swatch, margin));
        }
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(grid);

        dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setView(scroll)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .create();
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private View swatchView(final int position, final int color, float density) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        if (hasDefaultColor && color == defaultColor) {
            circle.setStroke(Math.round(3 * density), Color.GRAY);
        } else {
            circle.setStroke(Math.max(1, Math.round(density)), Color.LTGRAY);
        }
        View view = new View(activity);
        view.setBackground(circle);
        view.setContentDescription("#" + String.format("%06X", color & 0xFFFFFF));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap here closes the dialog and reports at once, which the library does only
                // for a fast-choose listener. With setOnChooseColorListener, the library waits for
                // its OK button, and this stub's dialog has no such button.
                dismissDialog();
                if (listener != null) {
                    listener.onChooseColor(position, color);
                }
            }
        });
        return view;
    }

    private static GridLayout.LayoutParams swatchParams(int size, int margin) {
        GridLayout.LayoutParams params = new GridLayout.LayoutParams();
        params.width = size;
        params.height = size;
        params.setMargins(margin, margin, margin, margin);
        return params;
    }
}

/*
 * Logger installed when verbose logging is on. Debug messages go to standard output with an "FFP:"
 * prefix. After a grid check it logs each grid, reports the view type and per-grid counters to the
 * current tracer, and forwards the filled-grid bits to the WeaverDev instance.
 */
package com.meituan.android.common.weaver.dev;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.meituan.android.common.weaver.impl.natives.GridsChecker;
import com.meituan.android.common.weaver.impl.utils.Logger;
import com.meituan.android.common.weaver.interfaces.Weaver;
import com.meituan.android.common.weaver.interfaces.tracer.ITracer;

public class LoggerImpl extends Logger {

    private static final String TAG = "FFP:";

    /**
     * Tagged messages are discarded by this logger.
     */
    @Override
    public void df(String tag, Object... args) {

    }

    @Override
    public void d(Object... args) {

        // Arguments are joined with no separator, so callers interleave labels such as "match="
        // with their values.
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        for (Object arg : args) {
            sb.append(arg);
        }
        System.out.println(sb.toString());
    }

    @Override
    public void d(String msg) {
        System.out.println(TAG + msg);
    }

    @SuppressLint("VisibleForTests")
    @Override
    public void afterOnePiece(@NonNull GridsChecker checker) {
        d("afterOnePiece: match=", checker.isMatchRule(), ", renderRate=", checker.getRenderRate(),
                ", validCount=", checker.mGridValidCount);


        String resultViewType = checker.getViewType();
        d("afterOnePiece: resultViewType=", resultViewType);

        ITracer tracer = Weaver.getTracer();
        // Bit i is set when grid i holds a view; grids 0 and 2 filled give 0b101 = 5.
        int gridBits = 0;
        tracer.traceInstant(resultViewType);
        for (int i = 0; i < checker.mGrids.length; i++) {
            GridsChecker.Grid grid = checker.mGrids[i];
            d(getGridInfo(grid));
            if (grid.isContainView) {
                gridBits |= 1 << i;
            }
            // Counter names are 1-based: grid index 0 is reported as ffp.grid.1.
            tracer.setCounter("ffp.grid." + (i + 1), grid.isContainView ? 1 : 0);
        }
        // The bottom grid is optional and never enters gridBits.
        if (checker.bottomGrid != null) {
            d(getGridInfo(checker.bottomGrid));
            tracer.setCounter("ffp.grid.bottom", checker.bottomGrid.isContainView ? 1 : 0);
        }

        tracer.setCounter("ffp.counter", checker.mGridValidCount);

        // sWeaverDev is used without a null check, so WeaverDev.init has to run before a grid
        // check reaches this.
        WeaverDev.sWeaverDev.updateGrids(gridBits, checker.getReachBottom());
    }

    /**
     * Gives e.g. Grid(name=..., isContainerView=true, view=..., info=...); view and info appear
     * only for a filled grid with a view, info being a TextView's text, an ImageView's drawable,
     * or empty for other views.
     */
    private String getGridInfo(GridsChecker.Grid grid) {
        if (grid == null) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("Grid(");
        stringBuilder.append("name=")
                .append(grid.name).append(", ");
        stringBuilder.append("isContainerView=")
                .append(grid.isContainView);
        if (grid.isContainView && grid.view != null) {
            stringBuilder.append(", view=")
                    .append(grid.view.toString());
            Object info = "";
            if (grid.view instanceof TextView) {
                info = ((TextView) grid.view).getText();
            } else if (grid.view instanceof ImageView) {
                info = ((ImageView) grid.view).getDrawable();
            }
            stringBuilder.append(", info=").append(info);
        }
        stringBuilder.append(")");
        return stringBuilder.toString();
    }

    @Override
    public void update18Grids(int bitsRaw, int bitsRelated, int bitsHit, int bitsPic, int bitsDraw) {
        // Passed through unchanged; like afterOnePiece it needs WeaverDev initialized.
        WeaverDev.sWeaverDev.update18Grids(bitsRaw, bitsRelated, bitsHit, bitsPic, bitsDraw);
    }
}

package app.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public abstract class LayoutManagerUtils {

    /** The last visible position: the furthest of the spans' last visible positions. */
    public static int findLastVisibleItem(@NonNull StaggeredGridLayoutManager layoutManager) {
        int last = RecyclerView.NO_POSITION;
        for (int position : layoutManager.findLastVisibleItemPositions(null)) {
            last = Math.max(last, position);
        }
        return last;
    }

    /** The spans of a staggered grid; 1 for any other layout. */
    public static int getSpanCount(@Nullable RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return 1;
    }
}

/*
 * Maps data-binding layout resource ids and root view tags to binding classes for eighteen
 * layouts. getDataBinder turns a layout id into a local index from 1 to 18 through
 * resourceToLayoutIndex, checks the root view's tag against the expected string and builds the
 * matching binding. getLayoutId does the reverse, from tag to resource id, through LayoutTagIds.
 * The table, the switch and the tag map must list the same layouts with the same tags, or a layout
 * resolves in one direction only. Binding-variable ids resolve to names through BrIdNames, and one
 * library mapper is reported as a dependency.
 */
package ralnodor.stickersforwhatsapp;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.databinding.ShimmerListBindingImpl;
import app.databinding.ResultListBindingImpl;
import app.databinding.TabbedMainBindingImpl;
import app.databinding.NoteEditorBindingImpl;
import app.databinding.MainScreenBindingImpl;
import app.databinding.BannerAdBindingImpl;
import app.databinding.StickerListBindingImpl;
import app.databinding.EditorBindingImpl;
import app.databinding.CropScreenBindingImpl;
import app.databinding.DrawerMainBindingImpl;
import app.databinding.CropViewBindingImpl;
import app.databinding.PackScreenBindingImpl;
import app.databinding.LottieItemBindingImpl;
import app.databinding.StickerPackBindingImpl;
import app.databinding.ContentBindingImpl;
import app.databinding.ToolbarBannerBindingImpl;
import app.databinding.EmptyStateBindingImpl;
import app.databinding.PhotoEditorBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Maps a layout resource id to a local index from 1 to 18, and those indexes are the case
     * labels in getDataBinder. Index 0 is never stored, because SparseIntArray.get returns 0 for a
     * missing key and getDataBinder reads 0 as "not one of these layouts". The capacity 18 equals
     * the number of puts below.
     */
    private static final SparseIntArray resourceToLayoutIndex = new SparseIntArray(18);

    static {
        // A new layout needs an entry here with the next free index, a matching case in
        // getDataBinder and a tag entry in LayoutTagIds, or it resolves in only one direction.
        resourceToLayoutIndex.put(R.layout.activity_add_text, 1);
        resourceToLayoutIndex.put(R.layout.activity_create_and_view_own_pack, 2);
        resourceToLayoutIndex.put(R.layout.activity_create_new_pack, 3);
        resourceToLayoutIndex.put(R.layout.activity_create_stickers, 4);
        resourceToLayoutIndex.put(R.layout.activity_crop_image, 5);
        resourceToLayoutIndex.put(R.layout.activity_main, 6);
        resourceToLayoutIndex.put(R.layout.activity_restore_crop, 7);
        resourceToLayoutIndex.put(R.layout.activity_server_sticker_pack_detail, 8);
        resourceToLayoutIndex.put(R.layout.activity_splash, 9);
        resourceToLayoutIndex.put(R.layout.activity_sticker_pack_details, 10);
        resourceToLayoutIndex.put(R.layout.activity_sticker_pack_list, 11);
        resourceToLayoutIndex.put(R.layout.activity_use__stickers, 12);
        resourceToLayoutIndex.put(R.layout.fragment_saved_sticker, 13);
        resourceToLayoutIndex.put(R.layout.fragment_server_stickers, 14);
        resourceToLayoutIndex.put(R.layout.fragment_view_own_created_sticker_pack, 15);
        resourceToLayoutIndex.put(R.layout.layout_activity_main, 16);
        resourceToLayoutIndex.put(R.layout.layout_banner_ads, 17);
        resourceToLayoutIndex.put(R.layout.layout_gif_frg, 18);
    }

    /**
     * Returns a new one-element list holding the base adapters mapper from the data-binding
     * library, so lookups can also reach that library's mapper.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Looks the id up in BrIdNames, where only id 0 has a name ("_all"); SparseArray.get returns
     * null for any other id.
     */
    @Override
    public String convertBrIdToString(int id) {
        return BrIdNames.brNames.get(id);
    }

    /**
     * Resolves a single root view. An unknown layoutId maps to index 0 and yields null. A known
     * one needs a non-null tag and builds the binding only when the tag equals "layout/<layout
     * name>_0". For example, R.layout.activity_crop_image maps to 5: a root tagged
     * "layout/activity_crop_image_0" gets a CropScreenBindingImpl, and any other tag throws an
     * IllegalArgumentException that names the received tag.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = resourceToLayoutIndex.get(layoutId);
        if(localizedLayoutId > 0) {
          final Object tag = view.getTag();
          // The tag is read only for known layouts; a known layout whose root has no tag fails
          // here before any case is tried.
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
            // Every case either returns or throws, so nothing falls through to the next case. The
            // null at the end is reached only for ids absent from resourceToLayoutIndex.
            switch(localizedLayoutId) {
              case  1: {
                // equals is called on the literal, so a tag that is not a String just fails the
                // comparison and reaches the throw instead of causing a ClassCastException.
                if("layout/activity_add_text_0".equals(tag)) {
                    // The binding class for each layout comes from this switch and not from the
                    // layout name; here activity_add_text builds a PhotoEditorBindingImpl.
                    return new PhotoEditorBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_add_text is invalid. Received: " + tag);
              }
              case  2: {
                if("layout/activity_create_and_view_own_pack_0".equals(tag)) {
                    return new TabbedMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_and_view_own_pack is invalid. Received: " + tag);
              }
              case  3: {
                if("layout/activity_create_new_pack_0".equals(tag)) {
                    return new NoteEditorBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_new_pack is invalid. Received: " + tag);
              }
              case  4: {
                if("layout/activity_create_stickers_0".equals(tag)) {
                    return new StickerListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_create_stickers is invalid. Received: " + tag);
              }
              case  5: {
                if("layout/activity_crop_image_0".equals(tag)) {
                    return new CropScreenBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_crop_image is invalid. Received: " + tag);
              }
              case  6: {
                if("layout/activity_main_0".equals(tag)) {
                    return new DrawerMainBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
              }
              case  7: {
                if("layout/activity_restore_crop_0".equals(tag)) {
                    return new CropViewBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_restore_crop is invalid. Received: " + tag);
              }
              case  8: {
                if("layout/activity_server_sticker_pack_detail_0".equals(tag)) {
                    return new PackScreenBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_server_sticker_pack_detail is invalid. Received: " + tag);
              }
              case  9: {
                if("layout/activity_splash_0".equals(tag)) {
                    return new LottieItemBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_splash is invalid. Received: " + tag);
              }
              case  10: {
                if("layout/activity_sticker_pack_details_0".equals(tag)) {
                    return new StickerPackBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_sticker_pack_details is invalid. Received: " + tag);
              }
              case  11: {
                if("layout/activity_sticker_pack_list_0".equals(tag)) {
                    return new ContentBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_sticker_pack_list is invalid. Received: " + tag);
              }
              case  12: {
                if("layout/activity_use__stickers_0".equals(tag)) {
                    return new ToolbarBannerBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for activity_use__stickers is invalid. Received: " + tag);
              }
              case  13: {
                if("layout/fragment_saved_sticker_0".equals(tag)) {
                    return new EmptyStateBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_saved_sticker is invalid. Received: " + tag);
              }
              case  14: {
                if("layout/fragment_server_stickers_0".equals(tag)) {
                    return new ShimmerListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_server_stickers is invalid. Received: " + tag);
              }
              case  15: {
                if("layout/fragment_view_own_created_sticker_pack_0".equals(tag)) {
                    return new ResultListBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for fragment_view_own_created_sticker_pack is invalid. Received: " + tag);
              }
              case  16: {
                if("layout/layout_activity_main_0".equals(tag)) {
                    return new MainScreenBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_activity_main is invalid. Received: " + tag);
              }
              case  17: {
                if("layout/layout_banner_ads_0".equals(tag)) {
                    return new BannerAdBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_banner_ads is invalid. Received: " + tag);
              }
              case  18: {
                if("layout/layout_gif_frg_0".equals(tag)) {
                    return new EditorBindingImpl(component, view);
                }
                throw new IllegalArgumentException("The tag for layout_gif_frg is invalid. Received: " + tag);
              }
            }
        }
        return null;
    }

    /**
     * The reverse of the tag check. It returns the resource id for a tag such as
     * "layout/activity_main_0", and 0 for a null or unknown tag; 0 is the usual "no resource"
     * value on Android.
     */
    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // The unboxing is guarded because HashMap.get returns null for a tag that is not in the
        // map.
        Integer tmpVal = LayoutTagIds.layoutIdByTag.get(tag);
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The multi-root variant. A null or empty array gives null. For a known layout, the first view
     * must have a tag or a RuntimeException is thrown. No binding is built here for any of the
     * eighteen layouts, so each other path also returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] view, int layoutId) {
        if(view == null || view.length == 0) return null;
        int localizedLayoutId = resourceToLayoutIndex.get(layoutId);
        if(localizedLayoutId > 0) {
          final Object tag = view[0].getTag();
          if(tag == null) {
            throw new RuntimeException("view must have a tag");
          }
        }
        return null;
    }

    /**
     * Kept in a nested class, so the table is built only when convertBrIdToString first uses it,
     * through normal Java class initialization.
     */
    private abstract static class BrIdNames {
        static final SparseArray<String> brNames = new SparseArray<String>(1);
        static {
            brNames.put(0, "_all");
        }
    }

    /**
     * Maps each tag string to its layout resource id, the inverse of the checks in getDataBinder.
     * The capacity 18 matches the number of entries.
     */
    private abstract static class LayoutTagIds {
        static final HashMap<String, Integer> layoutIdByTag = new HashMap<String, Integer>(18);

        static {
            // Each key is "layout/" plus the layout name plus "_0", the same string that
            // getDataBinder compares against the root view's tag.
            layoutIdByTag.put("layout/activity_add_text_0", R.layout.activity_add_text);
            layoutIdByTag.put("layout/activity_create_and_view_own_pack_0", R.layout.activity_create_and_view_own_pack);
            layoutIdByTag.put("layout/activity_create_new_pack_0", R.layout.activity_create_new_pack);
            layoutIdByTag.put("layout/activity_create_stickers_0", R.layout.activity_create_stickers);
            layoutIdByTag.put("layout/activity_crop_image_0", R.layout.activity_crop_image);
            layoutIdByTag.put("layout/activity_main_0", R.layout.activity_main);
            layoutIdByTag.put("layout/activity_restore_crop_0", R.layout.activity_restore_crop);
            layoutIdByTag.put("layout/activity_server_sticker_pack_detail_0", R.layout.activity_server_sticker_pack_detail);
            layoutIdByTag.put("layout/activity_splash_0", R.layout.activity_splash);
            layoutIdByTag.put("layout/activity_sticker_pack_details_0", R.layout.activity_sticker_pack_details);
            layoutIdByTag.put("layout/activity_sticker_pack_list_0", R.layout.activity_sticker_pack_list);
            layoutIdByTag.put("layout/activity_use__stickers_0", R.layout.activity_use__stickers);
            layoutIdByTag.put("layout/fragment_saved_sticker_0", R.layout.fragment_saved_sticker);
            layoutIdByTag.put("layout/fragment_server_stickers_0", R.layout.fragment_server_stickers);
            layoutIdByTag.put("layout/fragment_view_own_created_sticker_pack_0", R.layout.fragment_view_own_created_sticker_pack);
            layoutIdByTag.put("layout/layout_activity_main_0", R.layout.layout_activity_main);
            layoutIdByTag.put("layout/layout_banner_ads_0", R.layout.layout_banner_ads);
            layoutIdByTag.put("layout/layout_gif_frg_0", R.layout.layout_gif_frg);
        }
    }
}

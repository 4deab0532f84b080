/*
 * Supplies a RecyclerView with ten fixed gradient choices. Each is a GradientItem built once in
 * the constructor from a shader, an icon drawable and two colours read from resources.
 * onCreateViewHolder inflates a row, bindItem loads the item's icon into it through Glide, and a
 * tap on a row hands the GradientItem at that position to the OnItemClickListener. The list is
 * only assigned in the constructor, so positions stay valid for the adapter's life.
 */
package app.fonttext;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import ralnodor.stickersforwhatsapp.R;

public class GradientAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;
    private Context context;
    private GradientAdapter.OnItemClickListener listener;
    private ArrayList<GradientItem> items;

    GradientAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Colours are resolved once here with the constructor's context, not on each bind.
        items = createItems(context);
    }

    private ArrayList<GradientItem> createItems(Context context) {
        ArrayList<GradientItem> items = new ArrayList();

        // This is a vertical white-to-black gradient from y 0 to 100; with CLAMP, points past 100
        // stay black and points above 0 stay white.
        Shader shader = new LinearGradient(
                0,
                0,
                0,
                100,
                Color.WHITE,
                Color.BLACK,
                Shader.TileMode.CLAMP
        );
        // The third and fourth arguments become textColour and outlineColour in that order, so
        // each _1 colour is the text and each _2 colour the outline.
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_bg1,
                ContextCompat.getColor(context, R.color.gradient_1_1),
                ContextCompat.getColor(context, R.color.gradient_1_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                100,
                Color.WHITE,
                Color.BLACK,
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_bg5,
                ContextCompat.getColor(context, R.color.gradient_5_1),
                ContextCompat.getColor(context, R.color.gradient_5_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                100,
                Color.WHITE,
                Color.BLACK,
                Shader.TileMode.CLAMP
        );
        // Icons and colours are paired by their place in this list, not by number: this entry uses
        // gradient_bg3 with the gradient_4 colours.
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_bg3,
                ContextCompat.getColor(context, R.color.gradient_4_1),
                ContextCompat.getColor(context, R.color.gradient_4_2)
        ));

        // From here on the shader is a green-to-blue ramp over only 20 pixels, with stops at 0 and
        // 1 marking its two ends.
        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_thug_life,
                ContextCompat.getColor(context, R.color.gradient_2_1),
                ContextCompat.getColor(context, R.color.gradient_2_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_rainbow,
                ContextCompat.getColor(context, R.color.gradient_3_1),
                ContextCompat.getColor(context, R.color.gradient_3_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_tilt,
                ContextCompat.getColor(context, R.color.gradient_6_1),
                ContextCompat.getColor(context, R.color.gradient_6_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_back_to_the_future,
                ContextCompat.getColor(context, R.color.gradient_7_1),
                ContextCompat.getColor(context, R.color.gradient_7_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_purple_brown,
                ContextCompat.getColor(context, R.color.gradient_8_1),
                ContextCompat.getColor(context, R.color.gradient_8_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_green,
                ContextCompat.getColor(context, R.color.gradient_9_1),
                ContextCompat.getColor(context, R.color.gradient_9_2)
        ));

        shader = new LinearGradient(
                0,
                0,
                0,
                20,
                new int[]{Color.GREEN, Color.BLUE},
                new float[]{0,1},
                Shader.TileMode.CLAMP
        );
        items.add(new GradientItem(
                shader,
                R.drawable.gradient_lt_blue,
                ContextCompat.getColor(context, R.color.gradient_10_1),
                ContextCompat.getColor(context, R.color.gradient_10_2)
        ));
        // The order of this list is the display order and the position a click resolves to.
        return items;
    }

    public void setOnItemClickListener(GradientAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The application context ties the Glide request to the app's lifecycle rather than an
     * activity's, and the icon is loaded again each time a holder is rebound.
     */
    public void bindItem(GradientViewHolder holder, int position) {
        Glide.with(holder.imageView.getContext().getApplicationContext())
                .load(items.get(position).iconRes)
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public GradientAdapter.GradientViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false applies the row's layout params and leaves
        // attaching to the RecyclerView.
        View root = inflater.inflate(R.layout.gradient_item, parent, false);
        return new GradientAdapter.GradientViewHolder(root);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates GradientViewHolder.
        bindItem((GradientViewHolder) holder, position);
    }

    class GradientViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public GradientViewHolder(View itemView) {
            super(itemView);
            // item_bg is the view that bindItem fills with the icon.
            this.imageView = itemView.findViewById(R.id.item_bg);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The holder's current adapter position picks the item handed to the
                        // listener.
                        listener.onItemClick(items.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Receives the chosen GradientItem, including its shader and colours.
     */
    public interface OnItemClickListener {
        void onItemClick(GradientItem item);
    }
}

/*
 * Holds a gradient's shader, icon and two colours. The shader is transient, so it is null after
 * deserialization.
 */
package app.fonttext;

import android.graphics.Shader;

import java.io.Serializable;

public class GradientItem implements Serializable {
    public transient Shader shader;
    public Integer iconRes;
    public Integer outlineColour;
    public Integer textColour;


    /**
     * The arguments take text colour before outline colour.
     */
    public GradientItem(Shader shader, Integer iconRes, Integer textColour, Integer outlineColour) {
        this.shader = shader;
        this.outlineColour = outlineColour;
        this.iconRes = iconRes;
        this.textColour = textColour;
    }
}

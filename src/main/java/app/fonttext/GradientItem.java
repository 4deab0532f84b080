package app.fonttext;

import android.graphics.Shader;

import java.io.Serializable;

public class GradientItem implements Serializable {
    /**
     * Transient because Shader is not Serializable, so after deserialization this field is null.
     */
    public transient Shader shader;
    public Integer iconRes;
    public Integer shawoColour;
    public Integer textColour;


    public GradientItem(Shader shader, Integer iconRes, Integer start, Integer end) {
        this.shader = shader;
        this.shawoColour = end;
        this.iconRes = iconRes;
        this.textColour = start;
    }
}

package ralnodor.stickersforwhatsapp.data.serverresponce;

import java.util.List;

import ralnodor.stickersforwhatsapp.data.inappstickerdatasource.Sticker;

/** The JSON inside a pack zip: {"stickers": [{"image_file": "x_1.webp", "emojis": [...]}]}. */
public class JsonResponce {
    public List<Sticker> stickers;
}

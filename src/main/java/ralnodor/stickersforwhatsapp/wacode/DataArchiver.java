/*
 * Stores the whole sticker pack list as a single JSON file in the app's files directory and reads
 * it back. One Gson instance serves both directions; its Uri adapter stores a Uri as its string
 * and parses it back. Both methods are static synchronized, so they lock on the class, and a read
 * never overlaps a write within the process. StickerBook writes through this class on each change,
 * and the content provider reads from it on each query.
 */
package ralnodor.stickersforwhatsapp.wacode;

import android.content.Context;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Keeps the sticker book as JSON in filesDir/sticker_book.json. */
public class DataArchiver {
    /**
     * The only file used, kept in context.getFilesDir().
     */
    private static final String FILE_NAME = "sticker_book.json";

    // Uri is abstract: it is stored as its string and parsed back.
    private static final Gson GSON = new GsonBuilder()
            .registerTypeHierarchyAdapter(Uri.class, new TypeAdapter<Uri>() {
                // The hierarchy adapter also covers Uri subclasses, which are the concrete Uri
                // objects.
                @Override
                public void write(JsonWriter out, Uri value) throws IOException {
                    // nullSafe means a null uri is written as JSON null and never reaches this
                    // method.
                    out.value(value.toString());
                }

                @Override
                public Uri read(JsonReader in) throws IOException {
                    // The stored string is parsed back with Uri.parse.
                    return Uri.parse(in.nextString());
                }
            }.nullSafe())
            .create();

    /**
     * Replaces the file's whole content with the given list; there is no merge with what was saved
     * before.
     */
    public static synchronized void writeStickerBookJSON(List<StickerPack> packs, Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            GSON.toJson(packs, writer);
        } catch (IOException e) {
            // The IOException is wrapped in an unchecked exception, so callers need no try.
            throw new IllegalStateException("Cannot write the sticker book", e);
        }
    }

    /** The saved packs; an empty list when nothing was saved yet. */
    public static synchronized ArrayList<StickerPack> readStickerBookJSON(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // No file yet gives a fresh empty list instead of an error.
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            ArrayList<StickerPack> packs =
                    GSON.fromJson(reader, new TypeToken<ArrayList<StickerPack>>() {}.getType());
            // Gson returns null for an empty file, which is also turned into an empty list.
            return packs == null ? new ArrayList<>() : packs;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the sticker book", e);
        }
    }
}

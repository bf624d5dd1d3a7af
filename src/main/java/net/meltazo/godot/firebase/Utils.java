/*
 * Reads a text asset into a single string, which Plugin.init uses to load its JSON config.
 */
package net.meltazo.godot.firebase;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Utils {
    public static final String TAG = "FirebaseUtils";

    /**
     * Returns an empty string when the asset cannot be opened, which makes initFirebase skip every
     * helper; a read error part-way through returns only the text read before it.
     */
    public static String readFromFile(String filePath, Context context) {
        final StringBuilder builder = new StringBuilder();
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.getAssets().open(filePath);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);

            String line;

            // readLine strips line terminators and lines are appended directly, so "{\n\"AdMob\":
            // true\n}" becomes "{\"AdMob\": true}", which still parses as the same JSON.
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            // A missing or unreadable asset yields whatever was read so far
        } finally {
            // Errors while closing are ignored, since the content has already been captured in the
            // builder.
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (Exception e) {
            }
        }

        return builder.toString();
    }
}

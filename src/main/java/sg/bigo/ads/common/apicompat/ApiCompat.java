/*
 * Stateless static helpers, each forwarding its arguments unchanged to one constructor or cache
 * lookup and returning the result, so callers reach these APIs through a single class.
 */
package sg.bigo.ads.common.apicompat;

import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.nio.file.NoSuchFileException;

import kotlinx.coroutines.internal.ClassValueCtorCache$cache$1;

public final class ApiCompat {
    /**
     * Colors are passed as long values, one per stop.
     */
    public static RadialGradient createRadialGradient(float startX, float startY, float startRadius, float endX, float endY, float endRadius, long[] colors, float[] stops, Shader.TileMode tileMode) {
        return new RadialGradient(startX, startY, startRadius, endX, endY, endRadius, colors, stops, tileMode);
    }

    public static Object lookup(ClassValueCtorCache$cache$1 cache, Class type) {
        return cache.get(type);
    }

    /**
     * Only file is required; other and reason may be null.
     */
    public static NoSuchFileException createNoSuchFileException(String file, String other, String reason) {
        return new NoSuchFileException(file, other, reason);
    }

    public static void doNothing() {
    }
}

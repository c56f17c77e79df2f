/*
 * Converts between the mod's translatable components and marker-prefixed JSON strings. The
 * encoded* methods build the JSON with node, which recurses into nested components and their
 * siblings, and component() goes back through parse and build. text() builds components directly
 * under the damagestats. key prefix, and string, stage and confidence all go through it.
 */
package com.u1x.damagestats;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.u1x.damagestats.trace.AttributionConfidence;
import com.u1x.damagestats.trace.DamageStage;

import java.util.Locale;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.LiteralContents;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.TranslatableContents;
import net.minecraft.resources.ResourceLocation;

/**
 * Translatable texts of the mod. Server-side texts travel through traces and packets as strings:
 * MARKER + compact JSON {k: key, a: args, t: literal text, s: siblings, o: operation}, resolved on
 * the client in its own language. Any other string is plain literal text.
 */
public final class DamageStatsText {
    /**
     * parse looks for this prefix before touching JSON, so ordinary text never reaches the parser.
     */
    private static final String MARKER = "\u00a7dst";
    private static final String PREFIX = "damagestats.";

    private DamageStatsText() {
    }

    public static MutableComponent text(String path, Object... args) {
        Object[] converted = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            // Marker strings among the args are decoded into nested components, so one encoded
            // text can sit inside another. ResourceLocation and UUID args become their toString
            // text, and all other args pass as given.
            converted[i] = arg instanceof String s && s.startsWith(MARKER) ? component(s)
                    : arg instanceof ResourceLocation || arg instanceof UUID ? arg.toString() : arg;
        }
        return Component.m_237110_(PREFIX + path, converted);
    }

    public static String string(String path, Object... args) {
        return text(path, args).getString();
    }

    /**
     * Example: encoded("stage.armor", 3.5f) gives the marker followed by
     * {"k":"damagestats.stage.armor","a":[3.5]}. With no args the "a" field is left out.
     */
    public static String encoded(String path, Object... args) {
        return MARKER + node(PREFIX + path, args);
    }

    /** Same as encoded, also carrying "add" or "multiply" for DamageContributionCalculator. */
    public static String encodedOperation(String operation, String path, Object... args) {
        JsonObject node = node(PREFIX + path, args);
        node.addProperty("o", operation);
        return MARKER + node;
    }

    public static String encodedComponent(Component component) {
        return MARKER + node(component);
    }

    public static MutableComponent component(String encodedOrLiteral) {
        // Null or blank input stops here and never reaches parse.
        if (encodedOrLiteral == null || encodedOrLiteral.isBlank()) return Component.m_237119_();
        JsonObject node = parse(encodedOrLiteral);
        return node == null ? Component.m_237113_(encodedOrLiteral) : build(node);
    }

    public static String resolve(String encodedOrLiteral) {
        return component(encodedOrLiteral).getString();
    }

    /**
     * Returns the "o" field set by encodedOperation, or null for literal text, malformed JSON or
     * an encoding made without an operation.
     */
    public static String operation(String encodedOrLiteral) {
        JsonObject node = parse(encodedOrLiteral);
        return node != null && node.has("o") ? node.get("o").getAsString() : null;
    }

    public static MutableComponent stage(DamageStage stage) {
        return text("stage." + stage.name().toLowerCase(Locale.ROOT));
    }

    public static MutableComponent confidence(AttributionConfidence confidence) {
        return text("confidence." + confidence.name().toLowerCase(Locale.ROOT));
    }

    /**
     * Writes the key exactly as given. Callers add PREFIX themselves, and keys taken from an
     * existing component keep their own.
     */
    private static JsonObject node(String key, Object[] args) {
        JsonObject node = new JsonObject();
        node.addProperty("k", key);
        if (args.length > 0) {
            JsonArray array = new JsonArray();
            for (Object arg : args) {
                // Components nest as objects and finite numbers stay JSON numbers. Anything else,
                // NaN and infinities included, becomes its String.valueOf text, so a null arg
                // arrives as the string "null".
                array.add(arg instanceof Component c ? node(c)
                        : arg instanceof Number n && Double.isFinite(n.doubleValue()) ? new JsonPrimitive(n)
                        : new JsonPrimitive(String.valueOf(arg)));
            }
            node.add("a", array);
        }
        return node;
    }

    private static JsonObject node(Component component) {
        JsonObject node;
        // A translatable component keeps its key and args. Any other content is stored only as
        // text: either the literal string or the string of m_6879_().
        if (component.m_214077_() instanceof TranslatableContents translatable) {
            node = node(translatable.m_237508_(), translatable.m_237523_());
        } else {
            node = new JsonObject();
            node.addProperty("t", component.m_214077_() instanceof LiteralContents literal
                    ? literal.f_237368_() : component.m_6879_().getString());
        }
        // Only contents and siblings are written, so the component's style is not encoded.
        if (!component.m_7360_().isEmpty()) {
            JsonArray siblings = new JsonArray();
            for (Component sibling : component.m_7360_()) siblings.add(node(sibling));
            node.add("s", siblings);
        }
        return node;
    }

    private static JsonObject parse(String value) {
        if (value == null || !value.startsWith(MARKER)) return null;
        try {
            // getAsJsonObject throws for JSON that isn't an object, so an array or bare value
            // after the marker also yields null.
            return JsonParser.parseString(value.substring(MARKER.length())).getAsJsonObject();
        } catch (RuntimeException malformed) {
            return null;
        }
    }

    private static MutableComponent build(JsonObject node) {
        MutableComponent result;
        if (node.has("k")) {
            JsonArray array = node.has("a") ? node.getAsJsonArray("a") : new JsonArray();
            Object[] args = new Object[array.size()];
            for (int i = 0; i < args.length; i++) {
                JsonElement arg = array.get(i);
                // Objects become nested components and numbers come back as Number values. Strings
                // carrying the marker are decoded again, matching the arg handling in text().
                args[i] = arg.isJsonObject() ? build(arg.getAsJsonObject())
                        : arg.getAsJsonPrimitive().isNumber() ? arg.getAsNumber()
                        : arg.getAsString().startsWith(MARKER) ? component(arg.getAsString()) : arg.getAsString();
            }
            result = Component.m_237110_(node.get("k").getAsString(), args);
        } else {
            result = Component.m_237113_(node.has("t") ? node.get("t").getAsString() : "");
        }
        if (node.has("s")) {
            for (JsonElement sibling : node.getAsJsonArray("s")) result.m_7220_(build(sibling.getAsJsonObject()));
        }
        return result;
    }
}

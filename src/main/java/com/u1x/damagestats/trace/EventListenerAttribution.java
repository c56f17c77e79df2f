/*
 * Turns a Forge event listener into a ContributionSource by parsing the listener's toString text
 * into owner class, method and optional descriptor. It then matches the owner against the loaded
 * mods' package prefixes. resolve drives the whole path: target splits the text, simpleName
 * shortens class names for the readable description, and owningMod picks the mod whose main
 * instance's package is the longest prefix of the owner class. A found mod gives its id and EXACT
 * confidence; no match gives the id "unknown" and UNKNOWN confidence. isOwn reuses the same
 * parsing to spot listeners under this mod's own package.
 */
package com.u1x.damagestats.trace;

import com.u1x.damagestats.DamageStatsText;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventListener;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModList;

import org.objectweb.asm.Type;

/**
 * Names the class and method behind a Forge event listener and the mod that owns that class.
 */
public final class EventListenerAttribution {
    private EventListenerAttribution() {
    }

    /**
     * Example: "ASM: class a.b.Foo
     * onHurt(Lnet/minecraftforge/event/entity/living/LivingHurtEvent;)V" yields owner a.b.Foo and
     * method onHurt, so the description is "Foo#onHurt(LivingHurtEvent)", while the source id
     * keeps the full owner, "a.b.Foo#onHurt".
     */
    public static Resolution resolve(IEventListener listener, Event event) {
        String[] target = target(listener);
        String owner = target[0];
        // Without a descriptor (lambda listeners) the event class stands in for the parameters.
        String parameters = target[2] == null ? simpleName(event.getClass().getName())
                : Arrays.stream(Type.getArgumentTypes(target[2]))
                        .map(type -> simpleName(type.getClassName()))
                        .collect(Collectors.joining(", "));
        String description = simpleName(owner) + "#" + target[1] + "(" + parameters + ")";
        ModContainer mod = owningMod(owner);
        ContributionSource source = new ContributionSource(mod == null ? "unknown" : mod.getModId(),
                "event_listener", owner + "#" + target[1],
                DamageStatsText.encoded("source.event_listener", description));
        return new Resolution(source, mod == null ? AttributionConfidence.UNKNOWN : AttributionConfidence.EXACT,
                description);
    }

    static boolean isOwn(IEventListener listener) {
        return target(listener)[0].startsWith("com.u1x.damagestats.");
    }

    /**
     * Owner class, method and descriptor (null when unknown). Forge's ASMEventHandler prints
     * "ASM: <instance or 'class a.b.C'> <method><descriptor>"; addListener shows the consumer's
     * lambda class "a.b.C$$Lambda...".
     */
    private static String[] target(IEventListener listener) {
        String text = String.valueOf(listener);
        int space = text.lastIndexOf(' ');
        int paren = text.indexOf('(', space);
        // The space > 5 and paren > space checks reject text too short to hold an owner, or text
        // with no descriptor after the last space; both fall through to the lambda or class-name
        // cases.
        if (text.startsWith("ASM: ") && space > 5 && paren > space) {
            String owner = text.substring(5, space);
            // An instance handler prints as "a.b.C@hash", so everything from the last '@' is
            // dropped; a static handler prints as "class a.b.C", so that prefix is cut.
            owner = owner.startsWith("class ") ? owner.substring(6)
                    : owner.contains("@") ? owner.substring(0, owner.lastIndexOf('@')) : owner;
            return new String[] {owner, text.substring(space + 1, paren), text.substring(paren)};
        }
        int lambda = text.indexOf("$$Lambda");
        // A "$$Lambda" marker at index 0 does not count. Any text with no marker falls back to the
        // listener's own class with the method name "invoke", and in both cases there is no
        // descriptor.
        return lambda > 0 ? new String[] {text.substring(0, lambda), "lambda", null}
                : new String[] {listener.getClass().getName(), "invoke", null};
    }

    /**
     * The mod whose instance's package is the longest package prefix of the class.
     */
    private static ModContainer owningMod(String className) {
        ModList mods = ModList.get();
        ModContainer[] best = {null};
        if (mods != null) {
            mods.forEachModContainer((id, container) -> {
                Object instance = container.getMod();
                String prefix = instance == null ? "" : instance.getClass().getPackageName();
                // Mods with no instance, or with an instance in the default package, are skipped.
                // The trailing dot stops "a.b" from matching "a.bc.X", and the length test keeps
                // the deepest package when several mods match.
                if (!prefix.isEmpty() && className.startsWith(prefix + ".") && (best[0] == null
                        || prefix.length() > best[0].getMod().getClass().getPackageName().length())) {
                    best[0] = container;
                }
            });
        }
        return best[0];
    }

    private static String simpleName(String className) {
        // Cuts after the last '.' or '$', so "a.b.Outer$Inner" becomes "Inner"; a name with
        // neither gives max(-1, -1) + 1 = 0 and is returned whole.
        return className.substring(Math.max(className.lastIndexOf('.'), className.lastIndexOf('$')) + 1);
    }

    public record Resolution(ContributionSource source, AttributionConfidence confidence, String description) {
    }
}

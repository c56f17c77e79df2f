/*
 * Shows one damage trace as a scrollable list of step rows. The constructor and each sort or split
 * change call rebuildGroups. It tags each step with its trace position, orders the steps by the
 * active SortMode and merges steps with equal GroupKeys into StepGroup rows. It can also file
 * those rows under increase, reduction and neutral section headers. Drawing and click handling
 * both walk the same groups list with rowHeight, so drawn rows and click targets line up.
 * Expansion is kept in expandedGroups and scrolling in scrollAmount, and a right-click opens a
 * three-entry menu whose entries open a detail screen, open an annotation screen or clear an
 * annotation.
 */
package com.u1x.damagestats.client.screen;

import com.u1x.damagestats.DamageStatsText;
import com.u1x.damagestats.client.ClientAnnotationStore;
import com.u1x.damagestats.trace.AttributionConfidence;
import com.u1x.damagestats.trace.ContributionSource;
import com.u1x.damagestats.trace.DamageContributionCalculator;
import com.u1x.damagestats.trace.DamageEvidence;
import com.u1x.damagestats.trace.DamageStage;
import com.u1x.damagestats.trace.DamageStep;
import com.u1x.damagestats.trace.DamageTrace;
import com.u1x.damagestats.trace.DamageTraceFormatter;
import com.u1x.damagestats.trace.EffectPreview;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionUtils;
import net.minecraftforge.fml.ModList;

public final class DamageTraceScreen extends Screen {
    /**
     * Height in pixels of a collapsed step row; rowHeight adds DETAIL_HEIGHT per member and
     * EVIDENCE_HEIGHT per evidence entry when the row is expanded.
     */
    private static final int COMPACT_HEIGHT = 35;
    private static final int DETAIL_HEIGHT = 27;
    private static final int EVIDENCE_HEIGHT = 29;
    /**
     * Height of a header row that splitGroups inserts before each non-empty section.
     */
    private static final int SECTION_HEIGHT = 20;
    private static final ResourceLocation GUI_ICONS = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/gui/icons.png");

    private final DamageTrace trace;
    /**
     * Keys of expanded rows, matched by record equality, so two groups with equal keys expand and
     * collapse together; cleared whenever setSortMode or toggleSplit rebuilds the rows.
     */
    private final List<GroupKey> expandedGroups = new ArrayList<>();
    private SortMode sortMode = SortMode.ACTUAL_ORDER;
    /**
     * Rows in display order, section headers included; rebuildGroups replaces it with an
     * unmodifiable copy.
     */
    private List<StepGroup> groups = List.of();
    /**
     * Pixels scrolled past the top of the content, kept within 0..maxScroll by clampScroll, the
     * wheel handler and updateScrollFromMouse.
     */
    private double scrollAmount;
    private boolean draggingScrollbar;
    /**
     * Distance from the thumb's top edge to the pointer at grab time, so the thumb stays under the
     * same spot while dragging.
     */
    private double scrollbarGrabOffset;
    private Button actualButton;
    private Button instantButton;
    private Button removalButton;
    private Button modButton;
    private Button splitButton;
    private boolean splitIncreaseDecrease;
    /**
     * Row whose context menu is open, or null when the menu is closed; contextX and contextY hold
     * the menu's top-left corner.
     */
    private StepGroup contextGroup;
    private int contextX;
    private int contextY;
    /**
     * Reset at the start of each frame and set by renderGroup when the pointer is over an effect
     * icon; used only when no item icon is hovered.
     */
    private EffectPreview hoveredEffect;

    /**
     * Rows are built here, before any button exists; updateButtons returns early while
     * actualButton is still null.
     */
    public DamageTraceScreen(DamageTrace trace) {
        super(DamageStatsText.text("screen.trace.title"));
        this.trace = trace;
        rebuildGroups();
    }

    @Override
    protected void m_7856_() {
        // Each button takes a fifth of the width left after 34 px, clamped to 54..90. For a width
        // of 400, (400 - 34) / 5 = 73, and left = (400 - 5 * 73 - 16) / 2 = 9, which centres five
        // buttons with four 4 px gaps.
        int width = Math.min(90, Math.max(54, (this.f_96543_ - 34) / 5));
        int left = (this.f_96543_ - width * 5 - 16) / 2;
        this.actualButton = this.m_142416_(button("button.sort.actual", "tooltip.sort.actual", left, width, SortMode.ACTUAL_ORDER));
        this.instantButton = this.m_142416_(button("button.sort.instant", "tooltip.sort.instant", left + width + 4, width, SortMode.INSTANT_DELTA));
        this.removalButton = this.m_142416_(button("button.sort.removal", "tooltip.sort.removal", left + (width + 4) * 2, width, SortMode.REMOVAL_LOSS));
        this.modButton = this.m_142416_(button("button.sort.mod", "tooltip.sort.mod", left + (width + 4) * 3, width, SortMode.MOD_GROUP));
        this.splitButton = this.m_142416_(Button.m_253074_(DamageStatsText.text("button.split"), ignored -> toggleSplit())
                .m_257505_(Tooltip.m_257550_(DamageStatsText.text("tooltip.split")))
                .m_252987_(left + (width + 4) * 4, 40, width, 20)
                .m_253136_());
        // Once all five buttons exist, this applies the current sort mode and split label to them.
        updateButtons();
    }

    /**
     * Builds one sort button at y 40, 20 px high, whose click switches to the given mode.
     */
    private Button button(String label, String tip, int x, int width, SortMode mode) {
        return Button.m_253074_(DamageStatsText.text(label), ignored -> setSortMode(mode))
                .m_257505_(Tooltip.m_257550_(DamageStatsText.text(tip)))
                .m_252987_(x, 40, width, 20)
                .m_253136_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 8, 0xFFFFFF);
        graphics.m_280137_(this.f_96547_, "#" + trace.sequence() + "  " + DamageStatsText.resolve(trace.weapon().displayName()) + " → " + trace.targetName()
                + DamageStatsText.string("screen.trace.summary", number(trace.calculatedDamage()), number(trace.actualHealthLoss())), this.f_96543_ / 2, 23, 0xFFD35A);
        int left = contentLeft();
        int right = contentRight();
        int top = contentTop();
        int bottom = contentBottom();
        // Clamped before layout because a resize or a collapsed row can shrink maxScroll below the
        // stored amount.
        clampScroll();
        int y = top - (int) scrollAmount;
        // Holds the item icon under the pointer found in any row; stays empty if none is hovered.
        ItemStack item = ItemStack.f_41583_;
        hoveredEffect = null;
        // Row drawing is bracketed by this call with the content box bounds and the matching call
        // after the loop.
        graphics.m_280588_(left, top, right, bottom);
        for (StepGroup group : groups) {
            int height = rowHeight(group);
            // Only rows overlapping the viewport are drawn, but y advances for every row so
            // positions match the offsets the click handler computes.
            if (y + height >= top && y <= bottom) {
                if (group.section) {
                    // right - 9 leaves the 9 px scrollbar strip free.
                    graphics.m_280509_(left, y, right - 9, y + SECTION_HEIGHT - 2, 0xB0202020);
                    graphics.m_280056_(this.f_96547_, group.sectionTitle, left + 7, y + 6, group.sectionColor, false);
                } else {
                    boolean hovered = inside(mouseX, mouseY, left, right - 9, y, y + height - 2);
                    graphics.m_280509_(left, y, right - 9, y + height - 2, hovered ? 0xB0343434 : 0xA0181818);
                    ItemStack rowItem = renderGroup(graphics, group, left, right - 9, y, mouseX, mouseY);
                    if (!rowItem.m_41619_()) item = rowItem;
                }
            }
            y += height;
        }
        graphics.m_280618_();
        renderScrollbar(graphics, right, top, bottom);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        if (!item.m_41619_()) {
            graphics.m_280153_(this.f_96547_, item, mouseX, mouseY);
        } else if (hoveredEffect != null) {
            renderEffectTooltip(graphics, hoveredEffect, mouseX, mouseY);
        }
        renderContextMenu(graphics, mouseX, mouseY);
    }

    private ItemStack renderGroup(GuiGraphics graphics, StepGroup group, int x, int right, int y, int mouseX, int mouseY) {
        // The first member stands for the whole group; members of a merged group share stage,
        // source, confidence, operation signature and note through GroupKey, though their before
        // and after values may differ.
        IndexedStep indexed = group.members.get(0);
        DamageStep step = indexed.step;
        int color = confidenceColor(step.confidence());
        // A group of three gets the badge "3× "; single steps get none.
        String badge = group.members.size() > 1 ? group.members.size() + "× " : "";
        // A score is shown only in the two numeric sort modes, matching the value those modes sort
        // by.
        String score = switch (sortMode) {
            case INSTANT_DELTA -> DamageStatsText.string("screen.trace.score.instant", number(DamageContributionCalculator.instantMagnitude(step)));
            case REMOVAL_LOSS -> DamageStatsText.string("screen.trace.score.removal", signed(removalLoss(group)));
            default -> "";
        };
        // Shows the first member's 1-based trace position, with "…" when more members follow, e.g.
        // "#4… 3× ".
        String index = "#" + (indexed.originalIndex + 1) + (group.members.size() > 1 ? "… " : " ");
        String header = index + badge + stageName(step.stage()) + "  " + compactTransformation(group) + score + "  [" + confidenceName(step.confidence()) + "]";
        graphics.m_280056_(this.f_96547_, shorten(header, right - x - 10), x + 5, y + 5, color, false);
        ContributionSource source = step.source();
        ItemStack sourceIcon = ClientAnnotationStore.icon(step);
        // A manual annotation icon replaces the source's own item icon.
        ItemStack icon = sourceIcon.m_41619_() ? source.itemStack() : sourceIcon;
        int textX = x + 5;
        ItemStack hovered = ItemStack.f_41583_;
        if (!icon.m_41619_()) {
            graphics.m_280480_(icon, x + 5, y + 17);
            textX += 22;
            // The hover box is 18 px wide from the icon's left edge and runs from the icon's top
            // to the bottom of the compact row.
            if (inside(mouseX, mouseY, x + 5, x + 23, y + 17, y + COMPACT_HEIGHT)) hovered = icon;
            ItemStack secondary = source.secondaryItemStack();
            // The secondary item is drawn only when no annotation icon overrides the primary one.
            if (sourceIcon.m_41619_() && !secondary.m_41619_()) {
                graphics.m_280480_(secondary, x + 25, y + 17);
                textX += 20;
                if (inside(mouseX, mouseY, x + 25, x + 43, y + 17, y + COMPACT_HEIGHT)) hovered = secondary;
            }
        } else if (source.effectPreview() != null) {
            renderEffectIcon(graphics, source.effectPreview(), x + 5, y + 17);
            textX += 22;
            if (inside(mouseX, mouseY, x + 5, x + 23, y + 17, y + COMPACT_HEIGHT)) hoveredEffect = source.effectPreview();
        } else if (step.stage() == DamageStage.ARMOR) {
            graphics.m_280218_(GUI_ICONS, x + 5, y + 20, 34, 9, 9, 9);
            textX += 14;
        }
        String marker = isExpanded(group.key) ? "▼ " : "▶ ";
        String manual = sourceIcon.m_41619_() ? "" : DamageStatsText.string("label.manual_annotation") + " ";
        String line = marker + manual + DamageStatsText.resolve(source.displayName()) + "  ·  " + modName(source.modId());
        graphics.m_280056_(this.f_96547_, shorten(line, right - textX - 5), textX, y + 20, 0xE0E0E0, false);
        // Each member gets a DETAIL_HEIGHT box followed by one EVIDENCE_HEIGHT box per evidence
        // entry, the same sums rowHeight uses.
        if (isExpanded(group.key)) {
            int detailY = y + COMPACT_HEIGHT;
            for (IndexedStep member : group.members) {
                DamageStep detail = member.step;
                graphics.m_280509_(x + 4, detailY, right - 4, detailY + DETAIL_HEIGHT - 1, 0x70242424);
                String originInfo = "#" + (member.originalIndex + 1) + "  " + DamageStatsText.string("label.source_class", classHint(detail));
                graphics.m_280056_(this.f_96547_, shorten(originInfo, right - x - 14), x + 7, detailY + 3,
                        detail.confidence() == AttributionConfidence.EXACT ? 0xA8A8A8 : 0xFFD35A, false);
                // A null or blank note falls back to the no-note label instead of resolving an
                // empty string.
                String detailNote = detail.note() == null || detail.note().isBlank() ? DamageStatsText.string("label.no_note") : DamageStatsText.resolve(detail.note());
                graphics.m_280056_(this.f_96547_, shorten(DamageStatsText.string("label.note", detailNote), right - x - 14),
                        x + 7, detailY + 15, 0x8F8F8F, false);
                detailY += DETAIL_HEIGHT;
                for (DamageEvidence evidence : detail.evidence()) {
                    graphics.m_280509_(x + 12, detailY, right - 4, detailY + EVIDENCE_HEIGHT - 1, 0x70402F18);
                    ContributionSource evidenceSource = evidence.source();
                    ItemStack evidenceIcon = evidenceSource.itemStack();
                    ItemStack secondary = evidenceSource.secondaryItemStack();
                    int evidenceX = x + 17;
                    if (!evidenceIcon.m_41619_()) {
                        graphics.m_280480_(evidenceIcon, evidenceX, detailY + 5);
                        if (inside(mouseX, mouseY, evidenceX, evidenceX + 18, detailY + 5, detailY + EVIDENCE_HEIGHT - 6)) hovered = evidenceIcon;
                        evidenceX += 20;
                    }
                    if (!secondary.m_41619_()) {
                        graphics.m_280480_(secondary, evidenceX, detailY + 5);
                        if (inside(mouseX, mouseY, evidenceX, evidenceX + 18, detailY + 5, detailY + EVIDENCE_HEIGHT - 6)) hovered = secondary;
                        evidenceX += 20;
                    }
                    graphics.m_280056_(this.f_96547_, shorten(DamageStatsText.string("label.nested_evidence", DamageStatsText.resolve(evidenceSource.displayName())), right - evidenceX - 7),
                            evidenceX, detailY + 3, 0xDDBB72, false);
                    graphics.m_280056_(this.f_96547_, shorten(DamageStatsText.resolve(evidence.note()), right - evidenceX - 7), evidenceX, detailY + 16, 0xA8A8A8, false);
                    detailY += EVIDENCE_HEIGHT;
                }
            }
        }
        // Returns the item icon under the pointer in this row, or the empty stack.
        return hovered;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (contextGroup != null && button == 0) {
            int option = contextOption(mouseX, mouseY);
            StepGroup selected = contextGroup;
            contextGroup = null;
            if (option == 0) {
                this.f_96541_.m_91152_(new DamageStepDetailScreen(this,
                        selected.members.stream().map(IndexedStep::step).toList()));
                return true;
            }
            if (option == 1) {
                this.f_96541_.m_91152_(new ItemAnnotationScreen(this, selected.members.get(0).step));
                return true;
            }
            if (option == 2) {
                ClientAnnotationStore.clear(selected.members.get(0).step);
                return true;
            }
        }
        // Buttons get the click before the list.
        if (super.m_6375_(mouseX, mouseY, button)) return true;
        if (button != 0 && button != 1) return false;
        int right = contentRight();
        int top = contentTop();
        int bottom = contentBottom();
        // The 9 px strip at the right edge is the scrollbar. It only takes left clicks, and only when
        // the content overflows.
        if (button == 0 && mouseX >= right - 9 && mouseX < right && mouseY >= top && mouseY < bottom && maxScroll() > 0) {
            int thumbTop = scrollbarThumbTop(top, bottom);
            int thumbHeight = scrollbarThumbHeight(top, bottom);
            draggingScrollbar = true;
            // Pressing on the thumb keeps the pointer's offset within it; pressing elsewhere on
            // the track centres the thumb on the pointer and jumps there.
            scrollbarGrabOffset = mouseY >= thumbTop && mouseY < thumbTop + thumbHeight
                    ? mouseY - thumbTop
                    : thumbHeight / 2.0;
            updateScrollFromMouse(mouseY);
            return true;
        }
        if (!inside(mouseX, mouseY, contentLeft(), right - 9, top, bottom)) return false;
        // Converts the click to content coordinates. With top 66, scroll 50 and mouseY 100 the
        // click lands at 84, which is the third of three collapsed 35 px rows (70..105).
        double click = mouseY - top + scrollAmount;
        int offset = 0;
        for (StepGroup group : groups) {
            int height = rowHeight(group);
            if (click >= offset && click < offset + height) {
                // A click on a section header is not consumed.
                if (group.section) return false;
                if (button == 1) {
                    contextGroup = group;
                    // Keeps the 128 px wide menu at least 4 px from the left edge and, by the
                    // -132, from the right edge of this.f_96543_.
                    contextX = Mth.m_14045_((int) mouseX, 4, Math.max(4, this.f_96543_ - 132));
                    // The menu opens at the clicked row's on-screen top. With the clamp below, the
                    // 60 px menu stays within 4 px of both vertical edges.
                    int rowTop = top + offset - (int) scrollAmount;
                    contextY = Mth.m_14045_(rowTop, 4, Math.max(4, this.f_96544_ - 64));
                    return true;
                }
                if (isExpanded(group.key)) expandedGroups.remove(group.key);
                else expandedGroups.add(group.key);
                // Collapsing a row can shrink the content, so scroll is re-clamped.
                clampScroll();
                return true;
            }
            offset += height;
        }
        return false;
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (draggingScrollbar && button == 0) {
            updateScrollFromMouse(mouseY);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0 && draggingScrollbar) {
            draggingScrollbar = false;
            return true;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Each unit of delta moves 24 px, and positive delta scrolls toward the top; for example,
        // delta 1 at scroll 30 gives 6.
        scrollAmount = Mth.m_14008_(scrollAmount - delta * 24, 0, maxScroll());
        return true;
    }

    /**
     * Closes the menu and resets expansion and scroll, since rows are reordered and regrouped.
     */
    private void setSortMode(SortMode mode) {
        contextGroup = null;
        sortMode = mode;
        expandedGroups.clear();
        scrollAmount = 0;
        rebuildGroups();
        updateButtons();
    }

    /**
     * Flips between plain rows and the increase, reduction and neutral sections, with the same
     * resets as a sort change.
     */
    private void toggleSplit() {
        contextGroup = null;
        splitIncreaseDecrease = !splitIncreaseDecrease;
        expandedGroups.clear();
        scrollAmount = 0;
        rebuildGroups();
        updateButtons();
    }

    /**
     * Each step keeps its original trace position, which sort tie-breaks, removal loss and
     * ungroupable keys all need. ACTUAL_ORDER skips sorting. reversed() applies only to the score,
     * so ties stay in ascending trace order.
     */
    private void rebuildGroups() {
        List<IndexedStep> indexed = new ArrayList<>(trace.steps().size());
        for (int i = 0; i < trace.steps().size(); i++) indexed.add(new IndexedStep(i, trace.steps().get(i)));
        switch (sortMode) {
            case INSTANT_DELTA -> indexed.sort(Comparator.comparingDouble((IndexedStep item) -> DamageContributionCalculator.instantMagnitude(item.step))
                    .reversed().thenComparingInt(IndexedStep::originalIndex));
            case REMOVAL_LOSS -> indexed.sort(Comparator.comparingDouble((IndexedStep item) ->
                    DamageContributionCalculator.removalLoss(trace, item.originalIndex)).reversed().thenComparingInt(IndexedStep::originalIndex));
            case MOD_GROUP -> indexed.sort(Comparator.comparing((IndexedStep item) -> modName(item.step.source().modId()))
                    .thenComparing(item -> DamageStatsText.resolve(item.step.source().displayName()))
                    .thenComparingInt(IndexedStep::originalIndex));
        }
        // Trace order merges only adjacent steps with equal keys; the sorted modes merge all equal
        // keys, placing the group where its first member sorted.
        List<StepGroup> sorted = sortMode == SortMode.ACTUAL_ORDER ? groupConsecutive(indexed) : groupGlobally(indexed);
        this.groups = splitIncreaseDecrease ? splitGroups(sorted) : sorted;
    }

    /**
     * Sorts groups by the net change of their members: above 0.0001 counts as increase, below
     * -0.0001 as reduction, and anything else as neutral. Members of +2 and -2.5 sum to -0.5, a
     * reduction. Input order is kept within each section, and empty sections get no header, hence
     * room for up to three extra rows.
     */
    private List<StepGroup> splitGroups(List<StepGroup> input) {
        List<StepGroup> increase = new ArrayList<>();
        List<StepGroup> reduction = new ArrayList<>();
        List<StepGroup> neutral = new ArrayList<>();
        for (StepGroup group : input) {
            float change = group.members.stream().map(IndexedStep::step).map(DamageTraceScreen::directionalChange)
                    .reduce(0.0F, Float::sum);
            if (change > 0.0001F) increase.add(group);
            else if (change < -0.0001F) reduction.add(group);
            else neutral.add(group);
        }
        List<StepGroup> result = new ArrayList<>(input.size() + 3);
        appendSection(result, DamageStatsText.string("section.increase"), 0x7FE07F, increase);
        appendSection(result, DamageStatsText.string("section.reduction"), 0xFF8A8A, reduction);
        appendSection(result, DamageStatsText.string("section.neutral"), 0xB8B8B8, neutral);
        return List.copyOf(result);
    }

    private static float directionalChange(DamageStep step) {
        // These stages report zero so they always land in the neutral section; other stages use
        // after - before.
        return switch (step.stage()) {
            case LIVING_ATTACK, ACTUAL_HEALTH_LOSS, PIPELINE_TERMINATED -> 0.0F;
            default -> step.after() - step.before();
        };
    }

    private static void appendSection(List<StepGroup> result, String title, int color, List<StepGroup> groups) {
        if (groups.isEmpty()) return;
        // A header row has a null key and no members; rowHeight, rendering and click handling
        // check section before touching either.
        result.add(StepGroup.section(title, color));
        result.addAll(groups);
    }

    /**
     * Merges every step with an equal groupable key into the group created at its first
     * occurrence; ungroupable steps each get their own row.
     */
    private List<StepGroup> groupGlobally(List<IndexedStep> sorted) {
        Map<GroupKey, StepGroup> grouped = new LinkedHashMap<>();
        List<StepGroup> result = new ArrayList<>();
        for (IndexedStep indexed : sorted) {
            GroupKey key = key(indexed);
            if (!key.groupable) {
                result.add(new StepGroup(key, new ArrayList<>(List.of(indexed))));
                continue;
            }
            StepGroup group = grouped.get(key);
            if (group == null) {
                group = new StepGroup(key, new ArrayList<>());
                grouped.put(key, group);
                result.add(group);
            }
            group.members.add(indexed);
        }
        return List.copyOf(result);
    }

    private List<StepGroup> groupConsecutive(List<IndexedStep> sorted) {
        List<StepGroup> result = new ArrayList<>();
        for (IndexedStep indexed : sorted) {
            GroupKey key = key(indexed);
            StepGroup previous = result.isEmpty() ? null : result.get(result.size() - 1);
            // A step joins the previous row only if its key is equal and groupable; anything else
            // starts a new row.
            if (previous != null && previous.key.equals(key) && key.groupable) previous.members.add(indexed);
            else result.add(new StepGroup(key, new ArrayList<>(List.of(indexed))));
        }
        return List.copyOf(result);
    }

    private GroupKey key(IndexedStep indexed) {
        DamageStep step = indexed.step;
        // Only UNKNOWN-confidence steps may merge. Other steps carry their trace position in
        // unique, so their keys never match and each keeps its own row and expansion state.
        boolean groupable = step.confidence() == AttributionConfidence.UNKNOWN;
        String unique = groupable ? "" : Integer.toString(indexed.originalIndex);
        return new GroupKey(step.stage(), step.source().modId(), step.source().kind(), step.source().id(), step.source().displayName(),
                step.confidence(), DamageContributionCalculator.operationSignature(step),
                groupable ? step.note() : "", groupable, unique);
    }

    /**
     * The loss is computed for removing all member steps together, not summed per step.
     */
    private float removalLoss(StepGroup group) {
        return DamageContributionCalculator.removalLoss(trace, group.members.stream().map(IndexedStep::originalIndex).toList());
    }

    /**
     * Single steps show their full transformation. A merged group shows the first member's change
     * per step. An "add:" signature shows the signed delta. Otherwise a non-zero before shows the
     * ratio, e.g. 10 to 15 gives 1.5, and a zero before shows the resulting value.
     */
    private String compactTransformation(StepGroup group) {
        DamageStep first = group.members.get(0).step;
        if (group.members.size() == 1) return transformation(first);
        float delta = first.after() - first.before();
        String signature = DamageContributionCalculator.operationSignature(first);
        if (signature.startsWith("add:")) return DamageStatsText.string("operation.each_add", signed(delta));
        if (Math.abs(first.before()) > 0.0001F) return DamageStatsText.string("operation.each_multiply", number(first.after() / first.before()));
        return DamageStatsText.string("operation.each_set", number(first.after()));
    }

    /**
     * Drawn only when content overflows; the thumb is 2 px wider than the track on its left and 1
     * px on its right.
     */
    private void renderScrollbar(GuiGraphics graphics, int right, int top, int bottom) {
        if (maxScroll() <= 0) return;
        graphics.m_280509_(right - 7, top, right - 2, bottom, 0x70404040);
        int thumbTop = scrollbarThumbTop(top, bottom);
        int thumbHeight = scrollbarThumbHeight(top, bottom);
        graphics.m_280509_(right - 8, thumbTop, right - 1, thumbTop + thumbHeight,
                draggingScrollbar ? 0xFFE0E0E0 : 0xFFC0C0C0);
    }

    /**
     * Maps the thumb's top linearly onto 0..maxScroll. With a 200 px viewport and a 50 px thumb,
     * travel is 150, so a thumb top of 75 gives half of maxScroll. A travel of at least 1 avoids
     * division by zero.
     */
    private void updateScrollFromMouse(double mouseY) {
        int top = contentTop();
        int bottom = contentBottom();
        int thumbHeight = scrollbarThumbHeight(top, bottom);
        double travel = Math.max(1, bottom - top - thumbHeight);
        double thumbTop = Mth.m_14008_(mouseY - top - scrollbarGrabOffset, 0, travel);
        scrollAmount = thumbTop / travel * maxScroll();
    }

    /**
     * Maps the scroll position back to a thumb position; the divisor of at least 1 covers content
     * that fits.
     */
    private int scrollbarThumbTop(int top, int bottom) {
        int height = scrollbarThumbHeight(top, bottom);
        return top + (int) ((bottom - top - height) * (scrollAmount / Math.max(1, maxScroll())));
    }

    /**
     * Thumb height is viewport squared over content height, at least 20 px; a 200 px viewport over
     * 800 px of content gives 50, and content that fits gives the whole viewport.
     */
    private int scrollbarThumbHeight(int top, int bottom) {
        int viewport = bottom - top;
        return Math.max(20, (int) ((double) viewport * viewport / Math.max(viewport, contentHeight())));
    }

    /**
     * Must match the layout renderGroup draws. An expanded pair with one and zero evidence entries
     * gives 35 + 2 * 27 + 1 * 29 = 118.
     */
    private int rowHeight(StepGroup group) {
        if (group.section) return SECTION_HEIGHT;
        if (!isExpanded(group.key)) return COMPACT_HEIGHT;
        int details = group.members.size() * DETAIL_HEIGHT;
        int evidence = group.members.stream().mapToInt(member -> member.step.evidence().size()).sum();
        return COMPACT_HEIGHT + details + evidence * EVIDENCE_HEIGHT;
    }

    private int contentHeight() {
        int height = 0;
        for (StepGroup group : groups) height += rowHeight(group);
        return height;
    }

    /**
     * Zero when all rows fit, which disables the scrollbar and pins scrolling at the top.
     */
    private double maxScroll() {
        return Math.max(0, contentHeight() - (contentBottom() - contentTop()));
    }

    private void clampScroll() {
        scrollAmount = Mth.m_14008_(scrollAmount, 0, maxScroll());
    }

    private boolean isExpanded(GroupKey key) {
        return expandedGroups.contains(key);
    }

    /**
     * Sets f_93623_ to false on the current mode's button and true on the others, and labels the
     * split button by the state a click would switch to.
     */
    private void updateButtons() {
        if (actualButton == null) return;
        actualButton.f_93623_ = sortMode != SortMode.ACTUAL_ORDER;
        instantButton.f_93623_ = sortMode != SortMode.INSTANT_DELTA;
        removalButton.f_93623_ = sortMode != SortMode.REMOVAL_LOSS;
        modButton.f_93623_ = sortMode != SortMode.MOD_GROUP;
        splitButton.m_93666_(DamageStatsText.text(splitIncreaseDecrease ? "button.merge" : "button.split"));
    }

    /**
     * The content box is centred, at most 620 px wide with 12 px side margins; it starts at 66,
     * below the buttons at 40..60, and ends 18 px above the bottom.
     */
    private int contentLeft() { return Math.max(12, this.f_96543_ / 2 - 310); }
    private int contentRight() { return Math.min(this.f_96543_ - 12, this.f_96543_ / 2 + 310); }
    private int contentTop() { return 66; }
    private int contentBottom() { return this.f_96544_ - 18; }

    /**
     * Returns value unchanged when its m_92895_ measure fits width. Otherwise it cuts it with
     * m_92834_ to leave room for "..." and appends it; a width narrower than the ellipsis leaves
     * only "...".
     */
    private String shorten(String value, int width) {
        return this.f_96547_.m_92895_(value) <= width ? value : this.f_96547_.m_92834_(value, Math.max(0, width - this.f_96547_.m_92895_("..."))) + "...";
    }

    private static String transformation(DamageStep step) {
        // Probability-evidence sources get a fixed label instead of numbers.
        if (step.source().kind().startsWith("apotheosis_gem_probability:")) {
            return DamageStatsText.string("operation.probability_evidence");
        }
        float before = step.before();
        float after = step.after();
        float delta = after - before;
        // A before value near zero has no usable ratio, so only the result is shown. Otherwise 8
        // to 12 shows before, after, ratio 1.5 and delta +4.
        if (Math.abs(before) < 0.0001F) return number(after);
        return DamageStatsText.string("operation.transformation", number(before), number(after), number(after / before), signed(delta));
    }

    private static String number(float value) {
        return DamageTraceFormatter.number(value);
    }

    private static String signed(float value) {
        // Adds "+" for zero and positive values; negative values get no added prefix.
        return (value >= 0 ? "+" : "") + number(value);
    }

    private static int confidenceColor(AttributionConfidence confidence) {
        return switch (confidence) {
            case EXACT -> 0x7FE07F;
            case INFERRED -> 0xFFD35A;
            case UNKNOWN -> 0xFF7777;
        };
    }

    /**
     * Minecraft and Forge get fixed names and "unknown" a localized label; any other id shows the
     * loaded mod's display name or, when absent, the raw id.
     */
    private static String modName(String modId) {
        if ("minecraft".equals(modId)) return "Minecraft";
        if ("forge".equals(modId)) return "Minecraft Forge";
        if ("unknown".equals(modId)) return DamageStatsText.string("label.unknown_mod");
        return ModList.get().getModContainerById(modId).map(container -> container.getModInfo().getDisplayName()).orElse(modId);
    }

    /**
     * The first match wins: an item's class name, then the fixed hints for one specific mod id
     * outside COMPATIBILITY, then an event listener's id, and finally a per-stage reference. The
     * switch covers every DamageStage constant.
     */
    private static String classHint(DamageStep step) {
        ItemStack item = step.source().itemStack();
        if (!item.m_41619_()) return DamageStatsText.string("hint.item_class", item.m_41720_().getClass().getName());
        if ("attributeslib".equals(step.source().modId()) && step.stage() != DamageStage.COMPATIBILITY) {
            return step.stage() == DamageStage.VANILLA_OR_FORGE_CRITICAL
                    ? "dev.shadowsoffire.attributeslib.impl.AttributeEvents#vanillaCritDmg"
                    : DamageStatsText.string("hint.algorithm_inference", "dev.shadowsoffire.attributeslib.impl.AttributeEvents#apothCriticalStrike");
        }
        if (step.source().kind().equals("event_listener")) return step.source().id();
        return switch (step.stage()) {
            case ATTACK_ATTRIBUTE -> "net.minecraft.world.entity.ai.attributes.AttributeInstance";
            case ATTACK_COOLDOWN, VANILLA_OR_FORGE_CRITICAL, ENCHANTMENT_BONUS, ATTACK_CONSTRUCTION_RESIDUAL ->
                    DamageStatsText.string("hint.damage_construction");
            case LIVING_ATTACK -> "net.minecraftforge.event.entity.living.LivingAttackEvent";
            case DAMAGE_INPUT -> "net.minecraft.world.entity.LivingEntity#hurt";
            case SPELL_DAMAGE_EVENT -> "io.redspace.ironsspellbooks.api.events.SpellDamageEvent";
            case LIVING_HURT_EVENT -> step.source().kind().equals("event_priority") ? DamageStatsText.string("hint.see_candidates") : "net.minecraftforge.event.entity.living.LivingHurtEvent";
            case ARMOR -> "net.minecraft.world.entity.LivingEntity#getDamageAfterArmorAbsorb";
            case MAGIC -> "net.minecraft.world.entity.LivingEntity#getDamageAfterMagicAbsorb";
            case LIVING_DAMAGE_EVENT -> step.source().kind().equals("event_priority") ? DamageStatsText.string("hint.see_candidates") : "net.minecraftforge.event.entity.living.LivingDamageEvent";
            case ABSORPTION, ACTUAL_HEALTH_LOSS, CANCELED_OR_BLOCKED -> "net.minecraft.world.entity.LivingEntity#actuallyHurt";
            case PIPELINE_TERMINATED -> DamageStatsText.string("hint.custom_pipeline");
            case SPELL_INPUT -> "io.redspace.ironsspellbooks.damage.SpellDamageSource";
            case SPELL_RESISTANCE -> "io.redspace.ironsspellbooks.damage.DamageSources#getResist";
            case COMPATIBILITY -> "com.u1x.damagestats.compat.OptionalIntegrations";
        };
    }

    private static String stageName(DamageStage stage) {
        return DamageStatsText.stage(stage).getString();
    }

    private static String confidenceName(AttributionConfidence confidence) {
        return DamageStatsText.confidence(confidence).getString();
    }

    /**
     * Left and top edges count as inside; right and bottom edges do not.
     */
    private static boolean inside(double x, double y, int left, int right, int top, int bottom) {
        return x >= left && x < right && y >= top && y < bottom;
    }

    /**
     * Draws three 20 px entries, each 128 px wide, stacked from contextY; the clear entry is
     * greyed when the group's first step has no annotation.
     */
    private void renderContextMenu(GuiGraphics graphics, int mouseX, int mouseY) {
        if (contextGroup == null) return;
        String[] labels = {DamageStatsText.string("context.details"), DamageStatsText.string("context.annotate"),
                DamageStatsText.string("context.clear_annotation")};
        for (int index = 0; index < labels.length; index++) {
            int top = contextY + index * 20;
            boolean hovered = inside(mouseX, mouseY, contextX, contextX + 128, top, top + 20);
            graphics.m_280509_(contextX, top, contextX + 128, top + 19, hovered ? 0xF0606060 : 0xF0202020);
            graphics.m_280056_(this.f_96547_, labels[index], contextX + 5, top + 6,
                    index == 2 && !ClientAnnotationStore.has(contextGroup.members.get(0).step) ? 0x777777 : 0xFFFFFF, false);
        }
    }

    /**
     * Returns -1 outside the 128 by 60 box, otherwise the entry index; e.g. a pointer 45 px below
     * contextY gives 2. The clear entry returns -1 when there is nothing to clear.
     */
    private int contextOption(double mouseX, double mouseY) {
        if (mouseX < contextX || mouseX >= contextX + 128 || mouseY < contextY || mouseY >= contextY + 60) return -1;
        int option = ((int) mouseY - contextY) / 20;
        if (option == 2 && !ClientAnnotationStore.has(contextGroup.members.get(0).step)) return -1;
        return option;
    }

    private void renderEffectIcon(GuiGraphics graphics, EffectPreview preview, int x, int y) {
        // An unparsable or unregistered effect id draws nothing.
        ResourceLocation id = ResourceLocation.m_135820_(preview.effectId());
        if (id == null || !BuiltInRegistries.f_256974_.m_7804_(id)) return;
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
        graphics.m_280159_(x, y, 0, 18, 18, Minecraft.m_91087_().m_91306_().m_118732_(effect));
    }

    private void renderEffectTooltip(GuiGraphics graphics, EffectPreview preview, int mouseX, int mouseY) {
        ResourceLocation id = ResourceLocation.m_135820_(preview.effectId());
        if (id == null || !BuiltInRegistries.f_256974_.m_7804_(id)) return;
        MobEffect effect = BuiltInRegistries.f_256974_.m_7745_(id);
        // Builds an effect instance from the preview's duration and amplifier so its standard
        // tooltip lines can be listed, followed by the raw effect id.
        MobEffectInstance instance = new MobEffectInstance(effect, preview.duration(), preview.amplifier());
        List<Component> lines = new ArrayList<>();
        PotionUtils.m_257410_(List.of(instance), lines, 1.0F);
        lines.add(DamageStatsText.text("tooltip.effect_id", preview.effectId()).m_130940_(ChatFormatting.DARK_GRAY));
        graphics.m_280666_(this.f_96547_, lines, mouseX, mouseY);
    }

    /**
     * Chooses the order in rebuildGroups and the score shown in each row's header.
     */
    private enum SortMode { ACTUAL_ORDER, INSTANT_DELTA, REMOVAL_LOSS, MOD_GROUP }

    /**
     * One row in the list: either a section header or one or more steps merged under a shared key.
     * The members list is mutable so grouping can append to it.
     */
    private static final class StepGroup {
        private final GroupKey key;
        private final List<IndexedStep> members;
        private final boolean section;
        private final String sectionTitle;
        private final int sectionColor;

        private StepGroup(GroupKey key, List<IndexedStep> members) {
            this(key, members, false, "", 0xFFFFFF);
        }

        private StepGroup(GroupKey key, List<IndexedStep> members, boolean section, String sectionTitle, int sectionColor) {
            this.key = key;
            this.members = members;
            this.section = section;
            this.sectionTitle = sectionTitle;
            this.sectionColor = sectionColor;
        }

        private static StepGroup section(String title, int color) {
            return new StepGroup(null, List.of(), true, title, color);
        }
    }
    /**
     * A step paired with its position in trace.steps(), kept through sorting for tie-breaks,
     * removal loss and display numbering.
     */
    private record IndexedStep(int originalIndex, DamageStep step) {}

    /**
     * Record equality decides which steps merge and which rows share an expanded state.
     */
    private record GroupKey(DamageStage stage, String modId, String kind, String id, String displayName,
                            AttributionConfidence confidence, String operation, String note, boolean groupable,
                            String unique) {}
}

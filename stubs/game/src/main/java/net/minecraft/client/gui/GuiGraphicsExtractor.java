// Stand-in for Minecraft's GuiGraphicsExtractor: accepts the draw calls screens make and draws nothing.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Every method here has an empty body and records nothing, unlike the game's class, whose calls
 * lead to drawing on screen.
 */
public class GuiGraphicsExtractor {
    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int w, int h) {
    }

    public void blitSprite(RenderPipeline pipeline, Identifier sprite, int texW, int texH, int u, int v,
                           int x, int y, int w, int h) {
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void fillGradient(int x1, int y1, int x2, int y2, int top, int bottom) {
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
    }

    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
    }

    public void item(ItemStack stack, int x, int y) {
    }

    public void nextStratum() {
    }

    public void blurBeforeThisStratum() {
    }
}

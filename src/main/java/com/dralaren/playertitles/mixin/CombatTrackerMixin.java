/*
 * Marks the start and end of each death-message build via TitleData, so the display-name mixins on
 * Entity and Player add titles only to names fetched in between.
 */
package com.dralaren.playertitles.mixin;

import com.dralaren.playertitles.TitleData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.damagesource.CombatTracker;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Brackets the vanilla death-message build with a flag so the display-name
// decoration only fires here.
@Mixin(CombatTracker.class)
public class CombatTrackerMixin {

    /**
     * HEAD runs before the message reads any entity names.
     */
    @Inject(method = "getDeathMessage", at = @At("HEAD"))
    private void playerTitles$beginDeathMessage(CallbackInfoReturnable<Component> cir) {
        TitleData.beginDeathMessage();
    }

    /**
     * RETURN closes the bracket, leaving later display-name lookups undecorated.
     */
    @Inject(method = "getDeathMessage", at = @At("RETURN"))
    private void playerTitles$endDeathMessage(CallbackInfoReturnable<Component> cir) {
        TitleData.endDeathMessage();
    }
}

package com.dralaren.playertitles.mixin;

import com.dralaren.playertitles.TitleData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Decorates a player's display name with its title while a death message
// is being built. Injected at RETURN so the final name is the one decorated.
@Mixin(Player.class)
public class PlayerDisplayNameMixin {

    /**
     * Player declares its own getDisplayName, so it needs an injection separate from the Entity
     * one.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void playerTitles$decorateDeathMessage(CallbackInfoReturnable<Component> cir) {
        // Names outside a death message are returned as built.
        if (!TitleData.isBuildingDeathMessage()) return;

        // A title of 0 means the player has no title; leave the name untouched.
        int title = TitleData.getTitle((Player) (Object) this);
        if (title == TitleData.TITLE_NONE) return;

        // Wraps the name the method returned, so any decoration it added is kept.
        cir.setReturnValue(TitleData.decorateName(cir.getReturnValue(), title));
    }
}

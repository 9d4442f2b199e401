package com.dralaren.playertitles.mixin;

import com.dralaren.playertitles.TitleData;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Decorates an entity's display name with its title while a death message
// is being built. Injected at RETURN so the final name is the one decorated.
@Mixin(Entity.class)
public class EntityDisplayNameMixin {

    /**
     * cancellable = true is required for setReturnValue below; without it Mixin refuses to replace
     * the result.
     */
    @Inject(method = "getDisplayName", at = @At("RETURN"), cancellable = true)
    private void playerTitles$decorateDeathMessage(CallbackInfoReturnable<Component> cir) {
        // Outside a death message every name passes through unchanged.
        if (!TitleData.isBuildingDeathMessage()) return;

        // Cast through Object because the mixin class is not an Entity at compile time.
        Entity self = (Entity) (Object) this;
        // A title of 0 means the entity has no title; leave the name untouched.
        int title = TitleData.getTitle(self);
        if (title == TitleData.TITLE_NONE) return;

        cir.setReturnValue(TitleData.decorateName(cir.getReturnValue(), title));
    }
}

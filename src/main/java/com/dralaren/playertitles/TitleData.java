/*
 * Holds the constants, per-player attachments and helpers behind a set of earned titles: numeric
 * title ids with their names, progress thresholds, attribute bonuses and the Fabric attachment
 * types that store each player's title and progress counters. The add methods read a counter
 * attachment, add to it, write it back and return the new total so a caller can compare it with a
 * threshold. grantTitle stores an id only if none is held yet. applyTitleEffects and
 * clearTitleEffects turn the stored id into permanent attribute modifiers and take them off again,
 * keyed by fixed identifiers. A thread-local flag marks when a death message is being built.
 */
package com.dralaren.playertitles;

import com.mojang.serialization.Codec;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentSyncPredicate;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Shared title constants and per-player attachment data. */
public final class TitleData {
    /**
     * Static-only holder; the private constructor keeps it from being instantiated.
     */
    private TitleData() {
    }

    // Title ids (0 = no title)
    public static final int TITLE_NONE = 0;
    /**
     * Ids count up from 1 so that 0 can mean no title; titleText, applyTitleEffects and the arrays
     * below depend on these exact values.
     */
    public static final int TITLE_RUINOUS = 1;
    public static final int TITLE_TOUGH = 2;
    public static final int TITLE_TRAVELER = 3;
    public static final int TITLE_MINER = 4;
    public static final int TITLE_SURVIVOR = 5;
    public static final int TITLE_BRAVE = 6;
    public static final int TITLE_BATTLESMITH = 7;

    /**
     * Parallel to TITLE_IDS: the name at index i resolves to the id at the same index, so both
     * arrays must keep the same order and length. TITLE_NONE has no name, so titleFromName can
     * never return it.
     */
    public static final String[] TITLE_NAMES = {
        "the_ruinous", "the_tough", "the_traveler", "the_miner",
        "the_survivor", "the_brave", "the_battlesmith"
    };
    public static final int[] TITLE_IDS = {
        TITLE_RUINOUS, TITLE_TOUGH, TITLE_TRAVELER, TITLE_MINER,
        TITLE_SURVIVOR, TITLE_BRAVE, TITLE_BATTLESMITH
    };

    // Thresholds
    public static final int REQUIRED_KILLS = 150;
    public static final float REQUIRED_DAMAGE = 500.0f;
    public static final double REQUIRED_DISTANCE = 1000.0;
    public static final int REQUIRED_BLOCKS = 300;
    /**
     * 20 * 60 = 1200 ticks, which at the game's standard 20 ticks per second is one minute.
     */
    public static final int REQUIRED_LOW_HEALTH_TICKS = 20 * 60;
    public static final float LOW_HEALTH_THRESHOLD = 0.2f;
    public static final int REQUIRED_HOSTILE_MOBS = 10;
    public static final double HOSTILE_RADIUS = 20.0;

    public static final int REQUIRED_HOSTILE_KILLS = 50;

    // Battlesmith requirements
    public static final int BATTLESMITH_ARMOR_REQUIRED = 17;
    public static final float BATTLESMITH_HIT_REQUIRED = 10.0f;

    public static final float TOUGH_REDUCTION = 0.150f;     // -15%
    public static final float BRAVE_DAMAGE_CAP = 0.3f;

    // Survivor regeneration
    public static final int SURVIVOR_HEAL_INTERVAL = 100;
    public static final float SURVIVOR_HEAL_AMOUNT = 1.0f;

    // Title attribute effects
    public static final double RUINOUS_DAMAGE_BONUS = 0.20;            // +20% attack damage
    public static final double TOUGH_HEALTH_BONUS = 6.0;               // +6 max health (3 hearts)
    public static final double TRAVELER_SPEED_BONUS = 0.10;            // +10% movement speed
    public static final double MINER_SPEED_BONUS = 0.20;               // +20% block-break speed
    public static final double BATTLESMITH_ARMOR_BONUS = 2.0;          // +2 armor
    public static final double BATTLESMITH_ATTACK_SPEED_BONUS = 0.15;  // +0.15 attack speed
    public static final double BATTLESMITH_DAMAGE_BONUS = 2.0;         // +2 flat attack damage

    public static final Logger LOGGER = LoggerFactory.getLogger("player_titles");

    // Attribute modifier ids
    public static final Identifier RUINOUS_DAMAGE_ID = Identifier.fromNamespaceAndPath("player_titles", "ruinous_damage");
    public static final Identifier TOUGH_HEALTH_ID = Identifier.fromNamespaceAndPath("player_titles", "tough_health");
    public static final Identifier TRAVELER_SPEED_ID = Identifier.fromNamespaceAndPath("player_titles", "traveler_speed");
    public static final Identifier MINER_SPEED_ID = Identifier.fromNamespaceAndPath("player_titles", "miner_speed");
    public static final Identifier BATTLESMITH_ARMOR_ID = Identifier.fromNamespaceAndPath("player_titles", "battlesmith_armor");
    public static final Identifier BATTLESMITH_ATTACK_SPEED_ID = Identifier.fromNamespaceAndPath("player_titles", "battlesmith_attack_speed");
    public static final Identifier BATTLESMITH_DAMAGE_ID = Identifier.fromNamespaceAndPath("player_titles", "battlesmith_damage");

    // Per-player title data. persistent + copyOnDeath keeps it across logins
    // and respawns.
    public static final AttachmentType<Integer> TITLE = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "title"),
        builder -> builder
            .initializer(() -> TITLE_NONE)
            .persistent(Codec.INT)
            .copyOnDeath()
            .syncWith(ByteBufCodecs.INT, AttachmentSyncPredicate.all())
    );
    /**
     * Like TITLE, this counter is saved, kept across death and synced to every client through
     * AttachmentSyncPredicate.all(). The other counters below are saved but have no syncWith, so
     * they stay on the server.
     */
    public static final AttachmentType<Integer> KILL_COUNT = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "kill_count"),
        builder -> builder
            .initializer(() -> 0)
            .persistent(Codec.INT)
            .copyOnDeath()
            .syncWith(ByteBufCodecs.INT, AttachmentSyncPredicate.all())
    );
    public static final AttachmentType<Float> DAMAGE_TAKEN = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "damage_taken"),
        builder -> builder
            .initializer(() -> 0.0f)
            .persistent(Codec.FLOAT)
            .copyOnDeath()
    );
    public static final AttachmentType<Double> DISTANCE_TRAVELED = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "distance_traveled"),
        builder -> builder
            .initializer(() -> 0.0)
            .persistent(Codec.DOUBLE)
            .copyOnDeath()
    );
    public static final AttachmentType<Integer> BLOCK_COUNT = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "block_count"),
        builder -> builder
            .initializer(() -> 0)
            .persistent(Codec.INT)
            .copyOnDeath()
    );
    /**
     * Saved but without copyOnDeath, so a respawned player starts this streak again from the
     * initializer value of 0.
     */
    public static final AttachmentType<Integer> LOW_HEALTH_TICKS = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "low_health_ticks"),
        builder -> builder
            .initializer(() -> 0)
            .persistent(Codec.INT)
    );
    /**
     * Created with no builder options, so it is not persistent, not synced, not copied on death
     * and has no initializer. getAttached returns null until something stores a position.
     */
    public static final AttachmentType<Vec3> LAST_POSITION = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "last_position")
    );
    /**
     * Same bare setup as LAST_POSITION; addHealTicks treats the missing value as 0.
     */
    public static final AttachmentType<Integer> HEAL_TICKS = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "heal_ticks")
    );
    public static final AttachmentType<Integer> HOSTILE_KILL_COUNT = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "hostile_kill_count"),
        builder -> builder
            .initializer(() -> 0)
            .persistent(Codec.INT)
            .copyOnDeath()
    );
    /**
     * Set only by markArmoredBigHit and put back to false only by clearTitle.
     */
    public static final AttachmentType<Boolean> ARMORED_BIG_HIT = AttachmentRegistry.create(
        Identifier.fromNamespaceAndPath("player_titles", "armored_big_hit"),
        builder -> builder
            .initializer(() -> false)
            .persistent(Codec.BOOL)
            .copyOnDeath()
    );

    /**
     * Calling this forces TitleData to load, which runs the static AttachmentRegistry.create calls
     * above. The log line is therefore written only after every attachment type exists.
     */
    public static void init() {
        LOGGER.info("title attachments registered");
    }

    /**
     * A null from getAttached, meaning nothing has been stored, reads as TITLE_NONE.
     */
    public static int getTitle(Entity entity) {
        Integer value = entity.getAttached(TITLE);
        return value == null ? TITLE_NONE : value;
    }

    public static boolean hasTitle(Entity entity) {
        return getTitle(entity) != TITLE_NONE;
    }

    /** Grants a title; returns false if one is already held. */
    public static boolean grantTitle(Entity entity, int title) {
        // Only the first grant takes effect; a second title is refused until clearTitle or
        // setTitle replaces the first. The id is not checked against the known titles.
        if (hasTitle(entity)) {
            return false;
        }
        entity.setAttached(TITLE, title);
        return true;
    }

    /**
     * Unlike grantTitle, this overwrites any held title without checking. It changes no attribute
     * modifiers by itself.
     */
    public static void setTitle(Entity entity, int title) {
        entity.setAttached(TITLE, title);
    }

    /** Clears the title and every progress counter back to zero. */
    public static void clearTitle(Entity entity) {
        // This resets stored data only; the title's attribute modifiers stay in place until
        // clearTitleEffects removes them.
        entity.setAttached(TITLE, TITLE_NONE);
        entity.setAttached(KILL_COUNT, 0);
        entity.setAttached(DAMAGE_TAKEN, 0.0f);
        entity.setAttached(DISTANCE_TRAVELED, 0.0);
        entity.setAttached(BLOCK_COUNT, 0);
        entity.setAttached(LOW_HEALTH_TICKS, 0);
        entity.setAttached(HEAL_TICKS, 0);
        entity.setAttached(HOSTILE_KILL_COUNT, 0);
        entity.setAttached(ARMORED_BIG_HIT, false);
    }

    /** Resolves a title name ("the_tough") to its id, or -1 if unknown. */
    public static int titleFromName(String name) {
        // Case-insensitive linear scan: "The_Tough" matches index 1 and returns TITLE_IDS[1] = 2.
        // A null name matches nothing, and like any unknown name it yields -1, which is distinct
        // from TITLE_NONE.
        for (int i = 0; i < TITLE_NAMES.length; i++) {
            if (TITLE_NAMES[i].equalsIgnoreCase(name)) {
                return TITLE_IDS[i];
            }
        }
        return -1;
    }

    public static int addKill(Entity entity) {
        Integer kills = entity.getAttached(KILL_COUNT);
        // Each counter helper follows the same pattern: a missing value counts as 0, is
        // incremented, stored, and the new total is returned. For example, a stored 149 becomes
        // 150, equal to REQUIRED_KILLS.
        int total = (kills == null ? 0 : kills) + 1;
        entity.setAttached(KILL_COUNT, total);
        return total;
    }

    public static float addDamageTaken(Entity entity, float amount) {
        Float total = entity.getAttached(DAMAGE_TAKEN);
        // The amount is added as given, so the total grows by each hit. For example, 495.5 plus a
        // 6.0 hit gives 501.5, which exceeds REQUIRED_DAMAGE.
        float totalDamage = (total == null ? 0.0f : total) + amount;
        entity.setAttached(DAMAGE_TAKEN, totalDamage);
        return totalDamage;
    }

    public static double addDistance(Entity entity, double amount) {
        Double total = entity.getAttached(DISTANCE_TRAVELED);
        // Same read-add-store pattern with doubles; the caller supplies the size of each distance
        // step.
        double totalDistance = (total == null ? 0.0 : total) + amount;
        entity.setAttached(DISTANCE_TRAVELED, totalDistance);
        return totalDistance;
    }

    public static int addBlockMined(Entity entity) {
        Integer total = entity.getAttached(BLOCK_COUNT);
        int blocks = (total == null ? 0 : total) + 1;
        entity.setAttached(BLOCK_COUNT, blocks);
        return blocks;
    }

    public static int addLowHealthTicks(Entity entity) {
        Integer total = entity.getAttached(LOW_HEALTH_TICKS);
        int ticks = (total == null ? 0 : total) + 1;
        entity.setAttached(LOW_HEALTH_TICKS, ticks);
        return ticks;
    }

    /**
     * Puts the streak back to 0, so the next addLowHealthTicks returns 1 again.
     */
    public static void resetLowHealthTicks(Entity entity) {
        entity.setAttached(LOW_HEALTH_TICKS, 0);
    }

    public static int addHealTicks(Entity entity) {
        Integer total = entity.getAttached(HEAL_TICKS);
        int ticks = (total == null ? 0 : total) + 1;
        entity.setAttached(HEAL_TICKS, ticks);
        return ticks;
    }

    public static void resetHealTicks(Entity entity) {
        entity.setAttached(HEAL_TICKS, 0);
    }

    public static int addHostileKill(Entity entity) {
        Integer total = entity.getAttached(HOSTILE_KILL_COUNT);
        int kills = (total == null ? 0 : total) + 1;
        entity.setAttached(HOSTILE_KILL_COUNT, kills);
        return kills;
    }

    /**
     * Read-only counterpart of addHostileKill; a missing value gives 0.
     */
    public static int getHostileKills(Entity entity) {
        Integer total = entity.getAttached(HOSTILE_KILL_COUNT);
        return total == null ? 0 : total;
    }

    public static void markArmoredBigHit(Entity entity) {
        entity.setAttached(ARMORED_BIG_HIT, true);
    }

    public static boolean hasArmoredBigHit(Entity entity) {
        // Boolean.TRUE.equals treats both null and false as not set and never unboxes a null.
        return Boolean.TRUE.equals(entity.getAttached(ARMORED_BIG_HIT));
    }

    /** The bare title phrase. */
    public static Component titleText(int title) {
        // Any id without a case, including TITLE_NONE and -1, gives an empty component instead of
        // throwing.
        return switch (title) {
            case TITLE_RUINOUS -> Component.translatable("title.player_titles.ruinous");
            case TITLE_TOUGH -> Component.translatable("title.player_titles.tough");
            case TITLE_TRAVELER -> Component.translatable("title.player_titles.traveler");
            case TITLE_MINER -> Component.translatable("title.player_titles.miner");
            case TITLE_SURVIVOR -> Component.translatable("title.player_titles.survivor");
            case TITLE_BRAVE -> Component.translatable("title.player_titles.brave");
            case TITLE_BATTLESMITH -> Component.translatable("title.player_titles.battlesmith");
            default -> Component.empty();
        };
    }

    public static Component decorateName(Component name, int title) {
        // Passes the name and the title phrase as the first and second arguments of the
        // translation key, so the language file decides their order and wording.
        return Component.translatable("title.player_titles.decorated", name, titleText(title));
    }

    public static Component grantMessage(Component playerName, int title) {
        // Same argument order as decorateName: player name first, title phrase second.
        return Component.translatable("title.player_titles.granted", playerName, titleText(title));
    }

    /** Applies the permanent attribute modifiers for the entity's title. */
    public static void applyTitleEffects(LivingEntity entity) {
        // Adds only the modifiers of the current title; modifiers from an earlier title remain
        // until clearTitleEffects removes them. Survivor and brave have no case here and add
        // nothing. With ADD_MULTIPLIED_TOTAL, ruinous's 0.20 turns a final attack damage of 5 into
        // 6. Battlesmith's ADD_VALUE bonuses are added to the base before any multipliers apply.
        switch (getTitle(entity)) {
            case TITLE_RUINOUS -> applyModifier(entity, Attributes.ATTACK_DAMAGE, RUINOUS_DAMAGE_ID, RUINOUS_DAMAGE_BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            case TITLE_TOUGH -> applyModifier(entity, Attributes.MAX_HEALTH, TOUGH_HEALTH_ID, TOUGH_HEALTH_BONUS, AttributeModifier.Operation.ADD_VALUE);
            case TITLE_TRAVELER -> applyModifier(entity, Attributes.MOVEMENT_SPEED, TRAVELER_SPEED_ID, TRAVELER_SPEED_BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            case TITLE_MINER -> applyModifier(entity, Attributes.BLOCK_BREAK_SPEED, MINER_SPEED_ID, MINER_SPEED_BONUS, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL);
            case TITLE_BATTLESMITH -> {
                applyModifier(entity, Attributes.ARMOR, BATTLESMITH_ARMOR_ID, BATTLESMITH_ARMOR_BONUS, AttributeModifier.Operation.ADD_VALUE);
                applyModifier(entity, Attributes.ATTACK_SPEED, BATTLESMITH_ATTACK_SPEED_ID, BATTLESMITH_ATTACK_SPEED_BONUS, AttributeModifier.Operation.ADD_VALUE);
                applyModifier(entity, Attributes.ATTACK_DAMAGE, BATTLESMITH_DAMAGE_ID, BATTLESMITH_DAMAGE_BONUS, AttributeModifier.Operation.ADD_VALUE);
            }
            default -> {
            }
        }
    }

    private static void applyModifier(LivingEntity entity, Holder<Attribute> attribute, Identifier id, double amount, AttributeModifier.Operation operation) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            // addOrReplacePermanentModifier keys by id, so repeated applyTitleEffects calls keep
            // one modifier per id instead of stacking. An entity without this attribute is skipped
            // without error.
            instance.addOrReplacePermanentModifier(new AttributeModifier(id, amount, operation));
        }
    }

    /** Removes all title modifiers and clamps health to the new maximum. */
    public static void clearTitleEffects(LivingEntity entity) {
        // Removes every title's modifiers whatever id is stored, so it works even after the title
        // has been cleared; ids that are not present are simply not found.
        removeModifier(entity, Attributes.ATTACK_DAMAGE, RUINOUS_DAMAGE_ID);
        removeModifier(entity, Attributes.MAX_HEALTH, TOUGH_HEALTH_ID);
        removeModifier(entity, Attributes.MOVEMENT_SPEED, TRAVELER_SPEED_ID);
        removeModifier(entity, Attributes.BLOCK_BREAK_SPEED, MINER_SPEED_ID);
        removeModifier(entity, Attributes.ARMOR, BATTLESMITH_ARMOR_ID);
        removeModifier(entity, Attributes.ATTACK_SPEED, BATTLESMITH_ATTACK_SPEED_ID);
        removeModifier(entity, Attributes.ATTACK_DAMAGE, BATTLESMITH_DAMAGE_ID);
        // Runs after the removals so it compares against the reduced maximum. For example,
        // dropping the +6 tough bonus takes a max of 26 back to 20, and current health of 24 is
        // cut to 20.
        if (entity.getHealth() > entity.getMaxHealth()) {
            entity.setHealth(entity.getMaxHealth());
        }
    }

    private static void removeModifier(LivingEntity entity, Holder<Attribute> attribute, Identifier id) {
        AttributeInstance instance = entity.getAttribute(attribute);
        if (instance != null) {
            instance.removeModifier(id);
        }
    }

    // Per-thread flag set while a death message is being built.
    private static final ThreadLocal<Boolean> DEATH_MESSAGE = ThreadLocal.withInitial(() -> false);

    /**
     * Sets the flag for the current thread only. Each call needs a matching endDeathMessage on the
     * same thread; otherwise later isBuildingDeathMessage calls on that thread keep seeing true.
     */
    public static void beginDeathMessage() {
        DEATH_MESSAGE.set(true);
    }

    public static void endDeathMessage() {
        DEATH_MESSAGE.set(false);
    }

    public static boolean isBuildingDeathMessage() {
        // withInitial gives false on any thread that never called beginDeathMessage, so this
        // unboxing never meets null.
        return DEATH_MESSAGE.get();
    }
}

package com.ko.tankgameclick.model.combatsfight;

import java.util.Random;

/**
 * One round's choice of a fighter: where it hits and where it guards. An attack is blocked by the
 * defence with the same id.
 */
public final class Move {

    /**
     * In the order of the attack buttons; a higher hit does more damage.
     */
    public enum AttackOptions {
        /**
         * Ids match DefenceOptions ids, and the enum order matches the buttons. Damage falls by 5
         * from 30 at the head to 10 at the legs.
         */
        HEAD(0, 30), NECK(1, 25), CHEST(2, 20), BELLY(3, 15), BELT_LEGS(4, 10);

        private final int mId;
        private final int mPureDamage;

        AttackOptions(int id, int pureDamage) {
            mId = id;
            mPureDamage = pureDamage;
        }

        public int getId() {
            return mId;
        }

        public int getPureDamage() {
            return mPureDamage;
        }
    }

    /**
     * In the order of the defence buttons; each guards the attack with its id.
     */
    public enum DefenceOptions {
        /**
         * Each id must stay equal to its AttackOptions id, or the block no longer matches.
         */
        HEAD(0), NECK(1), CHEST(2), BELLY(3), BELT_LEGS(4);

        private final int mId;

        DefenceOptions(int id) {
            mId = id;
        }

        public int getId() {
            return mId;
        }
    }

    private static final Random RANDOM = new Random();
    private final AttackOptions mAttackOptions;
    private final DefenceOptions mDefenceOptions;

    public Move(AttackOptions attackOptions, DefenceOptions defenceOptions) {
        mAttackOptions = attackOptions;
        mDefenceOptions = defenceOptions;
    }

    /**
     * The opponent's move: with random true, an attack and a defence drawn at random, else HEAD
     * for both.
     */
    public Move(boolean random) {
        // Attack and defence are drawn apart, each of the five options with chance one in five.
        this(random ? AttackOptions.values()[RANDOM.nextInt(AttackOptions.values().length)]
                        : AttackOptions.HEAD,
                random ? DefenceOptions.values()[RANDOM.nextInt(DefenceOptions.values().length)]
                        : DefenceOptions.HEAD);
    }

    public AttackOptions getAttackOptions() {
        return mAttackOptions;
    }

    public DefenceOptions getDefenceOptions() {
        return mDefenceOptions;
    }
}

/*
 * Lists the reaction kinds a Graph API reaction can have, each with a fixed numeric id from 0 to 6
 * and an icon file name. getReactionType maps either an id or a type string to a constant: the
 * string form ignores case and falls back to UNKNOW, while the numeric form throws for ids outside
 * 0 to 6.
 */
package com.briravik.alberto.knowyourfriends.model;

public enum ReactionType {
    LIKE(0),
    LOVE(1),
    HAHA(2),
    WOW(3),
    SAD(4),
    ANGRY(5),
    UNKNOW(6);

    private final int id;

    ReactionType(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }

    /**
     * Searches values() in order; id 6 returns UNKNOW, while id 7 throws IllegalArgumentException.
     */
    public static ReactionType getReactionType(int id) {
        for (ReactionType reactionType:ReactionType.values()) {
            if (id == reactionType.getId()) {
                return reactionType;
            }
        }
        throw new IllegalArgumentException("ReactionType not found = "+id);
    }
    public static ReactionType getReactionType(String stringReaction) {
        // "LOVE" and "love" both map to LOVE, since every check ignores case.
        if (stringReaction.equalsIgnoreCase("like")) {
            return ReactionType.LIKE;
        }
        else if (stringReaction.equalsIgnoreCase("love")) {
            return ReactionType.LOVE;
        }
        else if (stringReaction.equalsIgnoreCase("haha")) {
            return ReactionType.HAHA;
        }
        else if (stringReaction.equalsIgnoreCase("wow")) {
            return ReactionType.WOW;
        }
        else if (stringReaction.equalsIgnoreCase("sad")) {
            return ReactionType.SAD;
        }
        else if (stringReaction.equalsIgnoreCase("angry")) {
            return ReactionType.ANGRY;
        }
        else {
            // Any other text, including an empty string, maps to UNKNOW rather than failing.
            return ReactionType.UNKNOW;
        }
    }

    public String getFileName() {
        String output;
        // Switches on the numeric id, so file names follow the ids above; UNKNOW, id 6, falls to
        // the default and gets unknow.png.
        switch (this.id) {
            case 0:
                output = "like.png";
                break;
            case 1:
                output = "love.png";
                break;
            case 2:
                output = "haha.png";
                break;
            case 3:
                output = "wow.png";
                break;
            case 4:
                output = "sad.png";
                break;
            case 5:
                output = "angry.png";
                break;
            default:
                output = "unknow.png";
        }
        return output;
    }

}

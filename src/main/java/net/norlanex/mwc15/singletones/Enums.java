/*
 * Maps each conference badge type to a numeric type id and a display name, and looks a type up
 * from either one. Both lookups scan the constants in declaration order and return null when
 * nothing matches, so callers must null-check. The display names and ids are distinct across the
 * constants, so at most one constant can match.
 */
package net.norlanex.mwc15.singletones;

public class Enums {

    /**
     * This enum stores the type of all badges present at the conference.
     * Each badge has an associated type id and name.
     */
    public enum BadgeType {

        Visitor(402713, "Exhibition visitor"),
        Silver(402718, "Silver"),
        Gold(402719, "Gold"),
        Platinum(402740, "Platinum"),
        EpVisitor(402742, "E&P Exhibition visitor"),
        EpContractor(402743, "E&P Contractor"),
        ExhibitorStaff(402744, "Exhibitor Staff"),
        ExhibitorSilver(402747, "Exhibitor Silver"),
        PartnerSilver(402748, "Partner Silver"),
        ExhibitorGold(402749, "Exhibitor Gold"),
        PartnerGold(402750, "Partner Gold"),
        ExhibitorPlatinum(402751, "Exhibitor Platinum"),
        PartnerPlatinum(402752, "Partner Platinum"),
        Minister(402760, "Minister"),
        Speaker(402763, "Speaker"),
        GuestExhibitionVisitor(402767, "Guest Exhibition Visitor"),
        GuestSilver(402768, "Guest Silver"),
        GuestGold(402769, "Guest Gold"),
        GuestPlatinum(402770, "Guest Platinum"),
        Press(402771, "Press/Analyst"),
        GsmaStaff(402772, "GSMA Staff"),
        Contractor(402773, "Contractor"),
        MPAttendee(403370, "MP Attendee"),
        PartnerStaff(403371, "Partner Staff"),
        GSMACommitteeMember(404362, "GSMA Committee Member"),
        HeadOfNra(404363, "Head of NRA"),
        Security(404366, "Security"),
                MobileWorldSummit(402764, "Mobile World Summit"),
                GovernmentDelegate(402761, "Government Delegate"),
                MWCMontjuicVisitor(404370, "MWC Montjuïc Visitor"),
                MWCMontjuicContractor(404371, "MWC Montjuïc Contractor"),
                MWCMontjuicStaff(404372, "MWC Montjuïc Staff");

        /**
         * Display name, returned by toString and matched exactly by fromName; it differs from the
         * constant name, e.g. Press shows as "Press/Analyst".
         */
        private final String type;
        private final Integer typeId;

        BadgeType(Integer id, String typeName) {
            this.type = typeName;
            this.typeId = id;
        }


        /**
         * Returns the badge type whose name matches the given text, or null if none matches.
         */
        public static BadgeType fromName(String text) {
            for (BadgeType b : BadgeType.values()) {
                if (b.equalsName(text)) {
                    return b;
                }
            }
            return null;
        }

        /**
         * Returns the badge type whose type id matches the given id, or null if none matches.
         */
        public static BadgeType fromId(String id) {
            // The id arrives as text and is parsed once per constant compared, so fromId("402719")
            // returns Gold, while a non-numeric or padded string such as " 402719" makes
            // Integer.parseInt throw NumberFormatException on the first constant instead of
            // returning null.
            for (BadgeType b : BadgeType.values()) {
                if (b.equalsTypeId(id)) {
                    return b;
                }
            }
            return null;
        }

        public boolean equalsName(String otherName) {
            // Comparison is case-sensitive and untrimmed, so "gold" does not match Gold.
            return (otherName == null) ? false : type.equals(otherName);
        }

        public boolean equalsTypeId(String otherTypeId) {
            // A null id is rejected before parsing, so fromId(null) returns null rather than
            // throwing.
            return (otherTypeId == null) ? false : typeId.equals(Integer.parseInt(otherTypeId));
        }

        @Override
        public String toString() {
            return this.type;
        }

        public Integer toTypeId() {
            return this.typeId;
        }
    }

}

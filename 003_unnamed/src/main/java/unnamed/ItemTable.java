package unnamed;

/**
 * The item tables. Equipment (category 0) rows: icon, price, level needed, slot (0 weapon,
 * 1 armour, 4 accessory). Item (category 1) rows: icon, price, level needed, bag tab (0 usable,
 * 1 material, 2 gem). Skill (category 2) rows: icon, price, next rank, -, -, -, level cap (also
 * the mana cost less 20), effect time. Bonus and effect rows add to the hero's stats 0-11
 * (0 health, 1 most health, 2 mana, 3 most mana, 4 attack, 5 defence, 6 critical chance).
 * Texts are name, description and detail (for items a number: 5 marks the town scroll).
 */
public final class ItemTable {
   /**
    * Row i is equipment id i, and equipBonuses and equipTexts keep the same rows. Row 6, {27, 700,
    * 2, 0}, is a weapon at 700 for level 2; its bonus row adds 9 attack and 2 critical chance.
    */
   public static final short[][] equipData = {
      {21, 200, 1, 0}, {22, 800, 3, 0}, {23, 500, 1, 1}, {24, 1500, 5, 1},
      {25, 600, 1, 4}, {26, 1800, 8, 4}, {27, 700, 2, 0}};
   public static final short[][] equipBonuses = {
      {0, 0, 0, 0, 5, 0, 0, 0, 0, 0, 0, 0}, {0, 0, 0, 0, 12, 0, 0, 0, 0, 0, 0, 0},
      {0, 20, 0, 0, 0, 4, 0, 0, 0, 0, 0, 0}, {0, 60, 0, 0, 0, 10, 0, 0, 0, 0, 0, 0},
      {0, 0, 0, 0, 0, 0, 5, 0, 0, 0, 0, 0}, {0, 0, 0, 20, 0, 0, 10, 0, 0, 0, 0, 0},
      {0, 0, 0, 0, 9, 0, 2, 0, 0, 0, 0, 0}};
   public static final String[][] equipTexts = {
      {"Kiếm gỗ", "", ""}, {"Kiếm sắt", "", ""}, {"Giáp da", "", ""}, {"Giáp sắt", "", ""},
      {"Nhẫn bạc", "", ""}, {"Dây chuyền vàng", "", ""}, {"Song Tiết Côn", "", ""}};

   public static final short[][] itemData = {
      {0, 30, 1, 0}, {1, 80, 1, 0}, {2, 200, 1, 0}, {3, 30, 1, 0}, {4, 80, 1, 0}, {5, 150, 1, 0},
      {6, 500, 1, 0}, {7, 0, 1, 1}, {8, 0, 1, 1}, {9, 0, 1, 1}, {10, 0, 1, 1}, {11, 0, 1, 1},
      {12, 0, 1, 1}, {13, 0, 1, 1}, {14, 0, 1, 1}, {15, 0, 1, 1}, {16, 0, 1, 1},
      {17, 300, 1, 2}, {18, 300, 1, 2}, {19, 300, 1, 2}, {20, 100, 1, 0}};
   /**
    * Rows follow itemData. The static block sets column 0 to the health and column 2 to the mana
    * an item restores; other cells stay 0.
    */
   public static final short[][] itemFrames = new short[21][12];
   public static final String[][] itemTexts = {
      {"Bình máu nhỏ", "Hồi 50 sinh mạng", "0"}, {"Bình máu vừa", "Hồi 150 sinh mạng", "0"},
      {"Bình máu lớn", "Hồi 400 sinh mạng", "0"}, {"Bình ma pháp nhỏ", "Hồi 30 ma pháp", "0"},
      {"Bình ma pháp vừa", "Hồi 80 ma pháp", "0"}, {"Bình hồi phục", "Hồi 100 sinh mạng và 50 ma pháp", "0"},
      {"Kinh nghiệm hán bảo", "Tăng một cấp", "0"}, {"Da sói", "Tố tài", "0"}, {"Nanh sói", "Tố tài", "0"},
      {"Xương cốt", "Tố tài", "0"}, {"Lông vũ", "Tố tài", "0"}, {"Vảy rắn", "Tố tài", "0"},
      {"Sừng trâu", "Tố tài", "0"}, {"Tinh thạch", "Tố tài", "0"}, {"Gỗ mun", "Tố tài", "0"},
      {"Sắt vụn", "Tố tài", "0"}, {"Vải lụa", "Tố tài", "0"}, {"Hồng Hổ Phách", "Bảo thạch khảm vũ khí", "0"},
      {"Lam Mã Não", "Bảo thạch khảm hộ giáp", "0"}, {"Hắc Diệu Thạch", "Bảo thạch khảm phụ kiện", "0"},
      {"Hồi Thành Quyển", "Trở về chủ thành", "5"}};

   /** Four skills of ten ranks each: rank r of skill s is row s * 10 + r. */
   public static final short[][] weaponData = new short[40][];
   public static final short[][] weaponBonuses = new short[40][12];
   public static final String[][] weaponTexts = new String[40][];
   private static final String[] skillNames = {"Phi Long Trảm", "Lôi Đình Kích", "Băng Tiễn", "Hỏa Cầu"};

   /**
    * These lists hold row ids into the tables above: equipment 1, 2, 4 and 6; items from the
    * potions to the town scroll 20.
    */
   public static final short[][] shopEquip = {{1, 2, 4, 6}};
   public static final short[][] shopItems = {{0, 1, 2, 3, 4, 5, 17, 18, 19, 20}};
   public static final short[][] shopWeapons = {{}};
   public static final short[][] startItems = {{0}};
   public static final short[][] stageRefs = {{0}};
   public static final short[][] stageItems = {{7, 8, 9, 10, 11, 12, 13, 14, 15, 16}};

   /**
    * Per role (0 hero, 1 monster), per stat 0-11, the coefficients {a, b, c, d} of a stat at level
    * L: (a*(L-1)^3 + b*(L-1)^2 + c*(L-1) + d) / 100 (Actor.computeLevelStats). Stat 11 is the
    * experience a level needs; for monsters it gives the experience they are worth.
    */
   public static final short[][][] levelStats = {
      {{0, 0, 2000, 10000}, {0, 0, 0, 0}, {0, 0, 500, 3000}, {0, 0, 0, 0}, {0, 0, 300, 1000},
       {0, 0, 100, 200}, {0, 0, 0, 500}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
       {0, 0, 3000, 2000}},
      {{0, 0, 1000, 6000}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 200, 800},
       {0, 0, 0, 100}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0}, {0, 0, 0, 0},
       {0, 0, 1000, 1000}}};

   static {
      // Each number matches its text: row 5 restores 100 health and 50 mana.
      itemFrames[0][0] = 50;
      itemFrames[1][0] = 150;
      itemFrames[2][0] = 400;
      itemFrames[3][2] = 30;
      itemFrames[4][2] = 80;
      itemFrames[5][0] = 100;
      itemFrames[5][2] = 50;
      // 40 rows are four skills of ten ranks, one per entry of skillNames.
      for (int i = 0; i < 40; ++i) {
         int skill = i / 10;
         int rank = i % 10;
         // Row 13 is skill 1, rank 3: icon 29, next rank 14, level cap 8 (mana cost 28), effect
         // time 5. Rank 9 has no next rank, so -1.
         weaponData[i] = new short[]{(short) (28 + skill), 0, (short) (rank < 9 ? i + 1 : -1), 0, 0, 0, (short) (5 + rank), (short) (2 + rank)};
         // Attack grows by 5 a rank: 10 at rank 0, 55 at rank 9.
         weaponBonuses[i][4] = (short) (10 + 5 * rank);
         // Ranks show from 1, so row 13 reads as rank 4.
         weaponTexts[i] = new String[]{skillNames[skill] + " " + (rank + 1), "Kỹ năng", ""};
      }
   }
}

/**
 * Holds only int constants, grouped into runs in which most members are built from the one before.
 * Being static final with constant initializers, they are compile-time constants that Java copies
 * into every class that reads them, so a changed value takes effect there only once those classes
 * are recompiled. Each chained run counts up from its first member, so changing a base value or
 * one step shifts every later member of that run.
 */
public class GameConstants {
	
	public static final int CONST_1 = 20;
	public static final int CONST_2 = 40;
	public static final int CONST_3 = 30;
	public static final int CONST_4 = 80;
	public static final int CONST_5 = 30;
	public static final int CONST_6 = 50;
	public static final int CONST_7 = 10;
	public static final int CONST_8 = 10;
	public static final int CONST_9 = 200;
	/**
	 * CONST_10 (1) is the base of the run CONST_128 to CONST_137.
	 */
	public static final int CONST_10 = 1;
	public static final int CONST_11 = -1;
	/**
	 * CONST_12 and CONST_13 are both 24 but independent; only CONST_12 feeds another constant
	 * (CONST_146).
	 */
	public static final int CONST_12 = 24;
	public static final int CONST_13 = 24;
	/**
	 * CONST_14 to CONST_48 count up by one from 0, so CONST_48 is 34; inserting a member here
	 * renumbers every one after it.
	 */
	public static final int CONST_14 = 0;
	public static final int CONST_15 = CONST_14 + 1;
	public static final int CONST_16 = CONST_15 + 1;
	public static final int CONST_17 = CONST_16 + 1;
	public static final int CONST_18 = CONST_17 + 1;
	public static final int CONST_19 = CONST_18 + 1;
	public static final int CONST_20 = CONST_19 + 1;
	public static final int CONST_21 = CONST_20 + 1;
	public static final int CONST_22 = CONST_21 + 1;
	public static final int CONST_23 = CONST_22 + 1;
	public static final int CONST_24 = CONST_23 + 1;
	public static final int CONST_25 = CONST_24 + 1;
	public static final int CONST_26 = CONST_25 + 1;
	public static final int CONST_27 = CONST_26 + 1;
	public static final int CONST_28 = CONST_27 + 1;
	public static final int CONST_29 = CONST_28 + 1;
	public static final int CONST_30 = CONST_29 + 1;
	public static final int CONST_31 = CONST_30 + 1;
	public static final int CONST_32 = CONST_31 + 1;
	public static final int CONST_33 = CONST_32 + 1;
	public static final int CONST_34 = CONST_33 + 1;
	public static final int CONST_35 = CONST_34 + 1;
	public static final int CONST_36 = CONST_35 + 1;
	public static final int CONST_37 = CONST_36 + 1;
	public static final int CONST_38 = CONST_37 + 1;
	public static final int CONST_39 = CONST_38 + 1;
	public static final int CONST_40 = CONST_39 + 1;
	public static final int CONST_41 = CONST_40 + 1;
	public static final int CONST_42 = CONST_41 + 1;
	public static final int CONST_43 = CONST_42 + 1;
	public static final int CONST_44 = CONST_43 + 1;
	public static final int CONST_45 = CONST_44 + 1;
	public static final int CONST_46 = CONST_45 + 1;
	public static final int CONST_47 = CONST_46 + 1;
	public static final int CONST_48 = CONST_47 + 1;
	/**
	 * CONST_49 to CONST_51 are set directly and not in order: 0, 2, 1.
	 */
	public static final int CONST_49 = 0;
	public static final int CONST_50 = 2;
	public static final int CONST_51 = 1;
	public static final int CONST_52 = 3;
	/**
	 * From CONST_52 (3) the run climbs by one, so CONST_70 is 21.
	 */
	public static final int CONST_53 = CONST_52 + 1;
	public static final int CONST_54 = CONST_53 + 1;
	public static final int CONST_55 = CONST_54 + 1;
	public static final int CONST_56 = CONST_55 + 1;
	public static final int CONST_57 = CONST_56 + 1;
	public static final int CONST_58 = CONST_57 + 1;
	public static final int CONST_59 = CONST_58 + 1;
	public static final int CONST_60 = CONST_59 + 1;
	public static final int CONST_61 = CONST_60 + 1;
	public static final int CONST_62 = CONST_61 + 1;
	public static final int CONST_63 = CONST_62 + 1;
	public static final int CONST_64 = CONST_63 + 1;
	public static final int CONST_65 = CONST_64 + 1;
	public static final int CONST_66 = CONST_65 + 1;
	public static final int CONST_67 = CONST_66 + 1;
	public static final int CONST_68 = CONST_67 + 1;
	public static final int CONST_69 = CONST_68 + 1;
	public static final int CONST_70 = CONST_69 + 1;
	/**
	 * CONST_71 steps by two to 23, leaving 22 out until CONST_75.
	 */
	public static final int CONST_71 = CONST_70 + 2;
	public static final int CONST_72 = CONST_71 + 1;
	public static final int CONST_73 = CONST_72 + 1;
	public static final int CONST_74 = CONST_73 + 1;
	/**
	 * CONST_74 is 26, so subtracting 4 gives CONST_75 the skipped value 22; CONST_71 to CONST_75
	 * then hold 22 to 26 between them.
	 */
	public static final int CONST_75 = CONST_74 - 4;
	/**
	 * Adding 8 to 22 makes CONST_76 equal 30, so 27 to 29 are not taken; the run then climbs by
	 * one to CONST_116 at 70.
	 */
	public static final int CONST_76 = CONST_75 + 8;
	public static final int CONST_77 = CONST_76 + 1;
	public static final int CONST_78 = CONST_77 + 1;
	public static final int CONST_79 = CONST_78 + 1;
	public static final int CONST_80 = CONST_79 + 1;
	public static final int CONST_81 = CONST_80 + 1;
	public static final int CONST_82 = CONST_81 + 1;
	public static final int CONST_83 = CONST_82 + 1;
	public static final int CONST_84 = CONST_83 + 1;
	public static final int CONST_85 = CONST_84 + 1;
	public static final int CONST_86 = CONST_85 + 1;
	public static final int CONST_87 = CONST_86 + 1;
	public static final int CONST_88 = CONST_87 + 1;
	public static final int CONST_89 = CONST_88 + 1;
	public static final int CONST_90 = CONST_89 + 1;
	public static final int CONST_91 = CONST_90 + 1;
	public static final int CONST_92 = CONST_91 + 1;
	public static final int CONST_93 = CONST_92 + 1;
	public static final int CONST_94 = CONST_93 + 1;
	public static final int CONST_95 = CONST_94 + 1;
	public static final int CONST_96 = CONST_95 + 1;
	public static final int CONST_97 = CONST_96 + 1;
	public static final int CONST_98 = CONST_97 + 1;
	public static final int CONST_99 = CONST_98 + 1;
	public static final int CONST_100 = CONST_99 + 1;
	public static final int CONST_101 = CONST_100 + 1;
	public static final int CONST_102 = CONST_101 + 1;
	public static final int CONST_103 = CONST_102 + 1;
	public static final int CONST_104 = CONST_103 + 1;
	public static final int CONST_105 = CONST_104 + 1;
	public static final int CONST_106 = CONST_105 + 1;
	public static final int CONST_107 = CONST_106 + 1;
	public static final int CONST_108 = CONST_107 + 1;
	public static final int CONST_109 = CONST_108 + 1;
	public static final int CONST_110 = CONST_109 + 1;
	public static final int CONST_111 = CONST_110 + 1;
	public static final int CONST_112 = CONST_111 + 1;
	public static final int CONST_113 = CONST_112 + 1;
	public static final int CONST_114 = CONST_113 + 1;
	public static final int CONST_115 = CONST_114 + 1;
	public static final int CONST_116 = CONST_115 + 1;
	/**
	 * CONST_117 to CONST_123 run from 0 to 6.
	 */
	public static final int CONST_117 = 0;
	public static final int CONST_118 = 0 + 1;
	public static final int CONST_119 = CONST_118 + 1;
	public static final int CONST_120 = CONST_119 + 1;
	public static final int CONST_121 = CONST_120 + 1;
	public static final int CONST_122 = CONST_121 + 1;
	public static final int CONST_123 = CONST_122 + 1;
	/**
	 * CONST_123 is 6, so the step of four makes CONST_124 equal 10.
	 */
	public static final int CONST_124 = CONST_123 + 4;
	public static final int CONST_125 = 0;
	public static final int CONST_126 = CONST_125 + 1;
	public static final int CONST_127 = 2;
	/**
	 * Tied to CONST_10, so this run starts at 1; CONST_129 is 2 and CONST_130 steps by two to 4,
	 * leaving out 3, the value CONST_138 holds.
	 */
	public static final int CONST_128 = CONST_10; 
	public static final int CONST_129 = CONST_128 + 1;
	public static final int CONST_130 = CONST_129 + 2;
	/**
	 * From 5 the run climbs by one to CONST_137 at 11.
	 */
	public static final int CONST_131 = CONST_130 + 1;
	public static final int CONST_132 = CONST_131 + 1;
	public static final int CONST_133 = CONST_132 + 1;
	public static final int CONST_134 = CONST_133 + 1;
	public static final int CONST_135 = CONST_134 + 1;
	public static final int CONST_136 = CONST_135 + 1;
	public static final int CONST_137 = CONST_136 + 1;
	public static final int CONST_138 = 3;
	/**
	 * CONST_139 adds one to CONST_137, not to CONST_138 above it, so it is 12.
	 */
	public static final int CONST_139 = CONST_137 + 1;
	public static final int CONST_140 = 0;
	/**
	 * Follows CONST_1, so it is 20 and changes with it.
	 */
	public static final int CONST_141 = CONST_1; 
	/**
	 * CONST_142 to CONST_145 are 0, 1, 2 and then 4.
	 */
	public static final int CONST_142 = 0;
	public static final int CONST_143 = CONST_142 + 1;
	public static final int CONST_144 = CONST_143 + 1;
	public static final int CONST_145 = CONST_144 + 2;
	/**
	 * Adds CONST_12, so with CONST_145 at 4 this is 28; changing CONST_12 moves it too.
	 */
	public static final int CONST_146 = CONST_145 + CONST_12;
	public static final int CONST_147 = 0;
	/**
	 * From 6 the run mostly steps by two: 8, 10, 12, 14, then a step of four to 18 at CONST_153.
	 */
	public static final int CONST_148 = 6;
	public static final int CONST_149 = CONST_148 + 2;
	public static final int CONST_150 = CONST_149 + 2;
	public static final int CONST_151 = CONST_150 + 2;
	public static final int CONST_152 = CONST_151 + 2;
	public static final int CONST_153 = CONST_152 + 4;
	/**
	 * After 18 it steps by two to 26 at CONST_157, by four to 30 at CONST_158 and by two to 34 at
	 * CONST_160.
	 */
	public static final int CONST_154 = CONST_153 + 2;
	public static final int CONST_155 = CONST_154 + 2;
	public static final int CONST_156 = CONST_155 + 2;
	public static final int CONST_157 = CONST_156 + 2;
	public static final int CONST_158 = CONST_157 + 4;
	public static final int CONST_159 = CONST_158 + 2;
	public static final int CONST_160 = CONST_159 + 2;
	/**
	 * CONST_161 to CONST_167 are written out as 0 to 6 rather than chained, so each can change
	 * alone.
	 */
	public static final int CONST_161 = 0;
	public static final int CONST_162 = 1;
	public static final int CONST_163 = 2;
	public static final int CONST_164 = 3;
	public static final int CONST_165 = 4;
	public static final int CONST_166 = 5;
	public static final int CONST_167 = 6;
	/**
	 * CONST_168 is -1, ahead of a written-out run from 0 to 10 ending at CONST_179.
	 */
	public static final int CONST_168 = -1;
	public static final int CONST_169 = 0;
	public static final int CONST_170 = 1;
	public static final int CONST_171 = 2;
	public static final int CONST_172 = 3;
	public static final int CONST_173 = 4;
	public static final int CONST_174 = 5;
	public static final int CONST_175 = 6;
	public static final int CONST_176 = 7;
	public static final int CONST_177 = 8;
	public static final int CONST_178 = 9; 
	public static final int CONST_179 = 10;
	/**
	 * CONST_180 and CONST_181 are 0 and 1; CONST_182 to CONST_187 restart at 0 and end at 5.
	 */
	public static final int CONST_180 = 0;
	public static final int CONST_181 = 1;
	public static final int CONST_182 = 0; 
	public static final int CONST_183 = 1;
	public static final int CONST_184 = 2;
	public static final int CONST_185 = 3;
	public static final int CONST_186 = 4;
	public static final int CONST_187 = 5;
	
}

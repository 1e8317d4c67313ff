package com.dorvitor.talmeria.core.fira;

public final class R {
	public static final class layout {
		// l'identifiant de la vue principale
		public static final int main = 0x7f0300b4;
	}

	public static final class raw {
		// l'identifiant du fichier contenant la configuration xml
		public static final int dorvitor_fira_config = 0x7f060000;
	}
}

package com.norvarel.cydarex.pop.model;

/**
 * Stored pop-up display config (JSON under key_dialog_show_config); no field is read yet.
 */
public class DialogShowConfig {
}

package com.oblalio.core.common.bean;

/**
 * One segment of the privacy dialog text (user_privacy_config.dialog_text_list): its text and,
 * when onClick is true, the link it opens.
 */
public class TextData {

    private String text;
    private String link;
    /**
     * Defaults to false, so a segment without the key stays plain text even if link is set.
     */
    private boolean onClick;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public boolean isOnClick() {
        return onClick;
    }

    public void setOnClick(boolean onClick) {
        this.onClick = onClick;
    }
}

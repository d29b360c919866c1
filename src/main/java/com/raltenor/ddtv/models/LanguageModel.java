/*
 * Serializable holder filled from JSON with getters only; words holds this language's UI strings.
 */
package com.raltenor.ddtv.models;

import java.io.Serializable;

/**
 * An element of the app info "languages": display name and the UI words.
 */
public class LanguageModel implements Serializable {
    private String name;
    private WordModel words;

    public String getName() {
        return name;
    }

    public WordModel getWords() {
        return words;
    }
}

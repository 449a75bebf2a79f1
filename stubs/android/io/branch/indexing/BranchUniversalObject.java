/*
 * Holds what Branch.showShareSheet shares; setters store values as given, and the canonical
 * identifier starts empty.
 */
package io.branch.indexing;

import io.branch.referral.util.ContentMetadata;

/**
 * Stand-in for the Branch SDK's BranchUniversalObject, its shareable content (the SDK needs its
 * maker's servers and cannot run here): what Branch.showShareSheet shares.
 */
public class BranchUniversalObject {
    private String canonicalIdentifier = "";
    private String title;
    private String description;
    private String imageUrl;
    private ContentMetadata metadata;

    public void setCanonicalIdentifier(String canonicalIdentifier) {
        this.canonicalIdentifier = canonicalIdentifier;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContentDescription(String description) {
        this.description = description;
    }

    public void setContentImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setContentMetadata(ContentMetadata metadata) {
        this.metadata = metadata;
    }

    public String getCanonicalIdentifier() {
        return canonicalIdentifier;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public ContentMetadata getContentMetadata() {
        return metadata;
    }
}

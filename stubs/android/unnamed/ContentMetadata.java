package unnamed;

/**
 * Stand-in for the deep-link / share SDK's shareable content (the SDK needs its maker's servers
 * and cannot run here): what LinkSession.showShareSheet shares.
 */
public class ContentMetadata {
    String contentPath = "";
    String title;
    String description;
    String imageUrl;
    PropertyMap properties;

    public void setContentPath(String contentPath) {
        this.contentPath = contentPath;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setProperties(PropertyMap properties) {
        this.properties = properties;
    }
}

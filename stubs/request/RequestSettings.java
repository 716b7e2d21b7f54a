// Stand-in for Glide's RequestOptions as the generated GlideOptions extends it.
package request;

public abstract class RequestSettings extends BaseRequestSettings {
}

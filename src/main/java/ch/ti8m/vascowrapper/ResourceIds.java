package ch.ti8m.vascowrapper;

/**
 * Resource ids of this module.
 */
public final class ResourceIds {
  private ResourceIds() {}

  public static final class string {
    /**
     * Must stay equal to the id assigned to app_name in the compiled resources.
     */
    public static final int app_name = 2131951837;

    private string() {}
  }
}

/*
 * Contract with one method that turns ResolvedConfig.Args into a ResolvedConfig.
 */
package app.config;

public interface ConfigResolver {

  ResolvedConfig resolve(ResolvedConfig.Args args);
}

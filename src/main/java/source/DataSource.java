package source;

/**
 * A source of media that SourceHolder keeps.
 */
public interface DataSource {
}

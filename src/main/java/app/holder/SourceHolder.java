/*
 * Wraps one DataSource in a final field set once at construction.
 */
package app.holder;

import source.DataSource;

public final class SourceHolder
{
	public final DataSource source;

	   public SourceHolder(DataSource dataSource)
	   {
	      source = dataSource;
	   }
}

/*
 * A map entry whose setValue always throws, so the entry cannot be changed through Map.Entry.
 */
package util.entry;

public final class ImmutableEntry<K, V> extends MapEntryBase<K, V>
{
	@Override
	public V setValue( V value )
	{
		throw new UnsupportedOperationException( "setValue() is not supported" );
	}
	
	public ImmutableEntry( K key, V value )
	{
		super( key, value );
	}
	
}

package util.entry;

import java.util.Map;

/**
 * 
 * @param <K> The type of the key
 * @param <V> The type of the value
 * 
 * 
*/
public abstract class MapEntryBase<K,V> extends KeyValueBase<K,V> implements Map.Entry<K,V>
{
	/**
	 * Equal to any Map.Entry whose key and value match, with nulls matching nulls.
	 */
	@Override
	public boolean equals( Object o )
	{
		boolean ret = true;
		
		if( o == this )return true;
		else if( !(o instanceof Map.Entry) )return false;
		else
		{
			Map.Entry<K,V> m = (Map.Entry<K,V>)o;
			
			if( this.key == null ? m.getKey() == null : 
					this.key.equals( m.getKey() ) )
			{
				if( this.value == null ? m.getValue() == null :
						this.value.equals( m.getValue() ) )
				{
					
				}
				else ret = false;
			}
			else ret = false;
		}
		
		return ret;
	}
	
	/**
	 * Key hash XOR value hash, as Map.Entry requires; key hash 6 and value hash 3 give 5.
	 */
	@Override
	public int hashCode()
	{
		int ret = 0;
		
		ret = (this.key == null ? 0 : this.key.hashCode()) ^ 
			  (this.value == null ? 0 : this.value.hashCode());
		
		return ret;
	}
	
	/**
	 * 
	 * @param key of type K
	 * @param value of type V
	*/
	public MapEntryBase( K key, V value )
	{
		super( key, value );
	}
	
}

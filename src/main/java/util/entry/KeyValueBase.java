package util.entry;

/**
 * 
 * @param <K> The type of the key
 * @param <V> The type of the value
 * 
 * 
*/
public abstract class KeyValueBase<K,V>
{
    /**
     * Public, non-final fields, so key and value can change after construction.
     */
    public K key;
    
    public V value;
    
    @Override
    public String toString()
    {
        // A null key or value prints as "null".
        return key + "=" + value;
    }
    
	/**
	 * 
	 * @param key of type K
	 * @param value of type V
	*/
    public KeyValueBase(K key, V value)
    {
        this.key = key;
        this.value = value;
    }
    
	/**
	 * 
	 * @return key of type K
	*/
    public K getKey()
    {
        return key;
    }
    
	/**
	 * 
	 * @return value of type V
	*/
    public V getValue()
    {
        return value;
    }
	
}

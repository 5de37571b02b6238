/*
 * Process-wide registry of domains, created lazily through getInstance, that indexes each
 * registered domain by id and by vocabulary. registerDomain fills both maps, and lookups return
 * null for unknown keys.
 */
package com.soltano.udt.palette.domain;

import com.soltano.dom.exception.ModelException;
import com.soltano.dom.uiml.UIMLElement;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class DomainHandler
{
	private HashMap<String, List<Domain>> vocabulariesToDomains = new HashMap<String, List<Domain>>();

	private HashMap<String, Domain> idsToDomains = new HashMap<String, Domain>();

	private static DomainHandler instance = null;

	public static DomainHandler getInstance()
	{
		if( DomainHandler.instance == null )
		{
			DomainHandler.instance = new DomainHandler();
		}

		return DomainHandler.instance;
	}

	public List<String> getVocabularies()
	{
		Set<String> vocabularies = this.vocabulariesToDomains.keySet();
		return new LinkedList<String>( vocabularies );
	}

	public Domain getDomain( String id )
	{
		if( this.idsToDomains.containsKey( id ) )
		{
			return this.idsToDomains.get( id );
		}
		else
		{
			return null;
		}
	}

	public List getDomains( UIMLElement uimlElement ) throws ModelException
	{
		// The document's base string serves as the vocabulary key.
		return this.getDomains( uimlElement.getDocument().getBase() );
	}

	public List<Domain> getDomains( String id )
	{
		// Keyed by vocabulary; returns the stored list itself, or null if that vocabulary has no
		// domains.
		return this.vocabulariesToDomains.get( id );
	}

	public void registerDomain( Domain domain )
	{
		String domainID = domain.getID();

		// The first domain registered under an id wins. Later ones with the same id are ignored
		// and are not added to any vocabulary.
		if( !this.idsToDomains.containsKey( domainID ) )
		{
			String vocabulary = domain.getVocabulary();
			this.idsToDomains.put( domainID, domain );
			this.addDomainToVocabulary( vocabulary, domain );
		}
	}

	public void addDomainToVocabulary( String vocabulary, Domain domain )
	{
		List<Domain> domainsVector = this.vocabulariesToDomains.get( vocabulary );
		if( domainsVector == null )
		{
			domainsVector = new LinkedList<Domain>();
			this.vocabulariesToDomains.put( vocabulary, domainsVector );
		}

		// Domain does not override equals, so this skips only the very same instance added twice.
		if( !domainsVector.contains( domain ) )
		{
			domainsVector.add( domain );
		}
	}

	public boolean domainExists( String iddomain )
	{
		return this.idsToDomains.containsKey( iddomain );
	}
}

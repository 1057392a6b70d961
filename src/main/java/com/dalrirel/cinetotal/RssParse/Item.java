/*
 * Film entry that the Simple XML library fills from an "item" element or that callers build with a
 * full constructor. Because the root is not strict, unknown child elements are skipped, and every
 * mapped element is optional. A missing number stays 0 and a missing text stays null. The two full
 * constructors differ only in how genres arrive: one stores a List in genre, the other a String in
 * generos, and each leaves the other field null. Outside construction the object is almost
 * read-only; only producer and cartel have setters.
 */
package com.dalrirel.cinetotal.RssParse;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "item", strict = false)
public class Item implements Serializable {
	
	@Element(name = "id", required = false)
	private int id;
	
	@Element(name = "title", required = false)
	private String title;
	
	@Element(name = "snapshot", required = false)
	private String snapshot;
	
	@Element(name = "url_video", required = false)
	private String url_video;
	
	@Element(name = "year", required = false)
	private String year;
	
	@Element(name = "director", required = false)
	private String director;
	
	@Element(name = "script", required = false)
	private String script;
	
	@Element(name = "music", required = false)
	private String music;

	@Element(name = "photography", required = false)
	private String photography;
	
	@Element(name = "cast", required = false)
	private String cast;
	
	@Element(name = "producer", required = false)
	private String producer;
	
	@Element(name = "synopsis", required = false)
	private String synopsis;
	
	@Element(name = "film_language", required = false)
	private String film_language;
	
	/**
	 * Has no XML annotation, so parsing never fills it; only the String-genre constructor sets it.
	 */
	private String generos;
	
	/**
	 * No name is given, so the element name comes from the field name, "genre"; when absent the
	 * list stays null.
	 */
	@ElementList(required = false)
	private List<String> genre;
	
	/**
	 * The XML element "order" is mapped onto this field, so the Java name and the element name
	 * differ.
	 */
	@Element(name = "order", required = false)
	private int orden;
	
	@Element(name = "status", required = false)
	private int status;
	
	//the credits have float format in server
	@Element(name = "credits", required = false)
	private float credits;
	
	@Element(name = "duration", required = false)
	private String duration;
	
	@Element(name = "country", required = false)
	private String country;
	
	/**
	 * Holds raw image bytes supplied by a constructor or setCartel; with no annotation, XML
	 * parsing leaves it null.
	 */
	private byte[] cartel;

	
	public Item(){
		
	}
	
	/**
	 * Keeps the caller's list and byte array references as given, so later changes to either show
	 * through this item.
	 */
	public Item(int id, String title, String snapshot, String url_video, String year, 
			String director, String script, String music, String photography, String cast,	String producer, 
			String synopsis, String film_language, List<String> genre, int orden, int status, float credit, String duration, String country, byte[] bArray) {
		this.id = id;
		this.title = title;
		this.snapshot = snapshot;
		this.url_video = url_video;
		this.year = year;
		this.director = director;
		this.script = script;
		this.music = music;
		this.photography = photography;
		this.cast = cast;
		this.producer = producer;
		this.synopsis = synopsis;
		this.film_language = film_language;
		this.genre = genre;
		this.orden = orden;
		this.status = status;
		this.credits = credit;
		this.duration = duration;
		this.country = country;
		this.cartel = bArray;
	}
	
	public Item(int id, String title, String snapshot, String url_video, String year, 
			String director, String script, String music, String photography, String cast,	String producer, 
			String synopsis, String film_language, String genre, int orden, int status, float credit, String duration, String country, byte[] bArray) {
		this.id = id;
		this.title = title;
		this.snapshot = snapshot;
		this.url_video = url_video;
		this.year = year;
		this.director = director;
		this.script = script;
		this.music = music;
		this.photography = photography;
		this.cast = cast;
		this.producer = producer;
		this.synopsis = synopsis;
		this.film_language = film_language;
		this.generos = genre;
		this.orden = orden;
		this.status = status;
		this.credits = credit;
		this.duration = duration;
		this.country = country;
		this.cartel = bArray;
	}

	public String getTitle() {
		return title;
	}

	public int getId() {
		return id;
	}

	public String getSnapshot() {
		return snapshot;
	}

	public String getUrl_video() {
		return url_video;
	}

	public String getYear() {
		return year;
	}

	public String getDirector() {
		return director;
	}

	public String getScript() {
		return script;
	}

	public String getMusic() {
		return music;
	}

	public String getPhotography() {
		return photography;
	}

	public String getCast() {
		return cast;
	}

	public String getProducer() {
		return producer;
	}

	public void setProducer(String producer) {
		this.producer = producer;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public String getFilm_language() {
		return film_language;
	}

	public List<String> getListGenre() {
		return genre;
	}
	
	/**
	 * Works only on the argument, not on the genre field, and puts "$" after every entry. For
	 * example ["Drama","Comedia"] gives "Drama$Comedia$", and an empty list gives "". A null list
	 * throws NullPointerException in the for-each loop.
	 */
	public String getGenreString(List<String> list){
		String string = "";
		
		for(String str : list){
			string = string + str + "$";
		}
		
		return string;
	}
	
	public String getGeneros() {
		return generos;
	}

	public int getOrden() {
		return orden;
	}
	
	/**
	 * True only when status equals 1; getStatusInt exposes the raw value for any other code.
	 */
	public boolean getStatus() {
		if(status == 1){
			return true;
		}else{
			return false;
		}
	}
	
	public int getStatusInt() {
		return status;
	}
	
	/**
	 * The cast truncates toward zero: 2.9 becomes 2 and -1.5 becomes -1.
	 */
	public int getCredits() {
		return (int) credits;
	}

	public String getDuration() {
		return duration;
	}

	public String getCountry() {
		return country;
	}

	public byte[] getCartel() {
		return cartel;
	}

	public void setCartel(byte[] cartel) {
		this.cartel = cartel;
	}
}

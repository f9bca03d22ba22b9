package iu.ducret.MicrobeJ;

import java.util.Arrays;

public class ListParticleChangedEvent {

    /**
     * Event type, ie. UNDEFINED, ADDED, REMOVED, ACCEPTED, CHANGED, CLEARED
     */
    public final int type;

    /**
     * Particles concerned by the event
     */
    private final Particle[] particles;

    /**
     * Indexed by the type constants below, so the order must match them.
     */
    public static final String[] TYPE_EVENT = new String[]{
	"UNDEFINED",
	"ADDED",
	"REMOVED",
	"ACCEPTED",
	"CHANGED",
	"CLEARED"
    };

    public static final int UNDEFINED = 0;
    public static final int ADDED = 1;
    public static final int REMOVED = 2;
    public static final int ACCEPTED = 3;
    public static final int CHANGED = 4;
    public static final int CLEARED = 5;

    public final int position;

    public ListParticleChangedEvent() {
	this(UNDEFINED);
    }

    /**
     * Constructor of event without Particle.
     *
     * @param type of event (e.g. ADDED, REMOVED, ACCEPTED)
     */
    public ListParticleChangedEvent(int type) {
	this.type = type;
	this.particles = new Particle[0];
	// A position of -1 means the event is not tied to a position.
	this.position = -1;
    }

    /**
     * Constructor of event for a single Particle.
     *
     * @param type of event (e.g. ADDED, REMOVED, ACCEPTED)
     * @param particle of event
     */
    public ListParticleChangedEvent(int type, Particle particle) {
	this(type, particle, -1);
    }

    /**
     * Constructor of event for a single Particle.
     *
     * @param type of event (e.g. ADDED, REMOVED, ACCEPTED)
     * @param particle of event
     * @param position
     */
    public ListParticleChangedEvent(int type, Particle particle, int position) {
	this.type = type;
	if (particle != null) {
	    this.particles = new Particle[1];
	    this.particles[0] = particle;
	} else {
	    this.particles = new Particle[0];
	}
	this.position = position;
    }

    /**
     * Constructor of event for array of Particle.
     *
     * @param type of event (e.g. ADDED, REMOVED, ACCEPTED)
     * @param p particles array of event
     */
    public ListParticleChangedEvent(int type, Particle[] p) {
	this(type, p, -1);
    }

    public ListParticleChangedEvent(int type, Particle[] p, int position) {
	this.type = type;
	// The array is copied so later changes to the caller's array do not change the event.
	this.particles = p != null ? Arrays.copyOf(p, p.length) : new Particle[0];
	this.position = position;
    }

    public int getType() {
	return type;
    }

    public Particle[] getParticles() {
	return particles;
    }

    public Particle[][] getSortedParticles() {
	return ListOfParticle.sortPosition(particles);
    }

    public int getPosition() {
	return position;
    }

    public Particle[] getParticles(boolean duplicate) {
	// With false, the stored array itself is returned and can be changed by the caller.
	return duplicate ? Arrays.copyOf(particles, particles.length) : particles;
    }

    public boolean isCleared() {
	return type == CLEARED;
    }

    @Override
    public String toString() {
	// A type outside 0 to 5 throws here.
	return "ListParticleChangedEvent [" + TYPE_EVENT[type] + "] (" + particles.length + ")";
    }
}

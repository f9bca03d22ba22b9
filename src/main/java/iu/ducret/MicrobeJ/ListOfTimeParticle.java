package iu.ducret.MicrobeJ;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The particles followed through time in one experiment.
 */
public class ListOfTimeParticle implements Serializable {

    public ArrayList<TimeParticle> timeParticle = new ArrayList<>();
    private final Parameter parameters;

    /**
     * Follows the accepted particles of the list from each position (frame) to the next.
     * <p>
     * Each trajectory goes on with the nearest particle of the next frame that fits the linking
     * limits of the tracking parameters, each particle being taken once, nearest pairs first. A
     * trajectory that is the nearest one of two particles or more of the next frame has divided:
     * it ends there, and those particles start new trajectories, its children. A particle left
     * over starts a new trajectory.
     */
    public ListOfTimeParticle(ListOfParticle list) {
        parameters = list.getParameters();
        TrackingParameters tracking = parameters.tracking;
        // Without a raw maximum distance, the distance maximum is used as the raw one.
        if (Double.isNaN(tracking.getDistanceMax())) {
            tracking.setRawDistanceMax(tracking.distance.max);
        }
        ArrayList<TimeParticle> open = new ArrayList<>();
        for (int position = 0; position < list.getNPosition(); position++) {
            ArrayList<Particle> next = new ArrayList<>();
            for (Particle p : list.toArray(position)) {
                if (p != null && p.isAccepted()) {
                    next.add(p);
                }
            }
            // The links that fit, and the nearest of each particle.
            ArrayList<Link> links = new ArrayList<>();
            ArrayList<Link> nearest = new ArrayList<>();
            for (Particle p : next) {
                Link near = null;
                for (int i = 0; i < open.size(); i++) {
                    // Link indices point into open, the trajectories continued at the previous
                    // position only.
                    Link link = new Link(i, p, open.get(i).getLast().getDistWith(p));
                    if (fits(open.get(i), p, link.distance)) {
                        links.add(link);
                        near = near == null || link.distance < near.distance ? link : near;
                    }
                }
                if (near != null) {
                    nearest.add(near);
                }
            }
            // How many particles chose each trajectory as their nearest one.
            int[] claims = new int[open.size()];
            for (Link near : nearest) {
                claims[near.track]++;
            }
            for (Link near : nearest) {
                if (claims[near.track] > 1) {
                    // A particle whose nearest trajectory is claimed twice or more loses all its
                    // links, so it starts a new trajectory, a child.
                    links.removeIf(link -> link.particle == near.particle);
                }
            }
            // Greedy matching, nearest pairs first.
            links.sort(Comparator.comparingDouble(link -> link.distance));
            ArrayList<TimeParticle> current = new ArrayList<>();
            for (Link link : links) {
                TimeParticle t = open.get(link.track);
                // A divided trajectory takes no particle. The checks give each trajectory at most
                // one particle, and each particle to at most one trajectory. A taken particle
                // leaves next, so it starts nothing new.
                if (claims[link.track] < 2 && !current.contains(t) && next.remove(link.particle)) {
                    t.add(link.particle);
                    current.add(t);
                }
            }
            for (Particle p : next) {
                // Names follow creation order from 1: t1, t2, and so on.
                TimeParticle t = new TimeParticle("t" + (timeParticle.size() + 1), p, parameters);
                timeParticle.add(t);
                current.add(t);
            }
            // A trajectory that took no particle at this position leaves open and ends. Gaps are
            // never bridged.
            open = current;
        }
        if (tracking.filter) {
            // start and end are counted from 0, while the frame ranges count from 1.
            timeParticle.removeIf(t -> !tracking.lifespan.contains(t.lifeSpan) || !tracking.frameStart.contains(t.start + 1) || !tracking.frameEnd.contains(t.end + 1));
        }
    }

    /**
     * Whether the particle may follow the trajectory: its distance (raw) within the tracking
     * distance, and, against the trajectory's last step, its change of direction (angle), of speed
     * (acceleration, calibrated), and its area and intensity relative to the last particle.
     */
    private boolean fits(TimeParticle t, Particle p, double d) {
        TrackingParameters tracking = parameters.tracking;
        Particle last = t.getLast();
        // A NaN ratio (0/0 areas or intensities) fits only a range with neither bound set.
        if (!fits(new Range(tracking.distanceRaw.min, tracking.getDistanceMax()), d)
                || !fits(tracking.area, p.getArea() / last.getArea())
                || !fits(tracking.intensity, p.getIntensity() / last.getIntensity())) {
            return false;
        }
        Particle[] track = t.toArray();
        // With a single particle there is no previous step, so angle and acceleration are not
        // tested.
        if (track.length < 2) {
            return true;
        }
        Particle previous = track[track.length - 2];
        ImCalibration cal = parameters.getCalibration();
        // The change of calibrated speed between the last step and this one, times fps.
        double acceleration = (cal.getVelocity(d) - cal.getVelocity(last.getDistWith(previous))) * cal.fps;
        return fits(tracking.angle, Math.PI - last.getAngle(previous, p)) && fits(tracking.acceleration, acceleration);
    }

    /**
     * Whether the value lies within the range; a bound that is not set (NaN) is open.
     */
    static boolean fits(Range range, double value) {
        // With min 2 and max NaN, 5 fits and 1 does not.
        return (Double.isNaN(range.min) || value >= range.min) && (Double.isNaN(range.max) || value <= range.max);
    }

    private static class Link {

        final int track;
        final Particle particle;
        final double distance;

        Link(int track, Particle particle, double distance) {
            this.track = track;
            this.particle = particle;
            this.distance = distance;
        }
    }

    public Parameter getParameters() {
        return parameters;
    }

    /**
     * Sorts the trajectories by their first frame.
     */
    public void sort() {
        // The sort is stable, so trajectories with the same start keep their creation order.
        timeParticle.sort(Comparator.comparingInt(t -> t.start));
    }

    public void remove(TimeParticle p) {
        timeParticle.remove(p);
    }
}

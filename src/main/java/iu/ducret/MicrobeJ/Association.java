/*
 * Links a child particle to a parent particle and derives where the child lies relative to that
 * parent. The constructor stores one or two parent anchor points and immediately calls
 * setRelativePosition, which builds the link polygon, the distance, the RelativePosition and the
 * polar, midcell or betwixt class; getters and the Association*Value classes read those results
 * afterwards. getProperties assembles exported values according to the child's
 * AssociationParameter, and the static helpers count, test and number lists of associations.
 */
package iu.ducret.MicrobeJ;

import ij.gui.Roi;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

public class Association implements Serializable {

    /**
     * Set from the link polygon only when it has more than one point, otherwise null.
     */
    public Roi linkRoi;
    private final Particle parentParticle;
    private final Particle childParticle;
    private Property properties;
    public boolean relativeToCenter;
    public DoublePolygon coordParent; // x1, y1, x2, y2
    public DoublePolygon link;
    /**
     * Link length, plus the gap from the link end to the parent's reference point when the
     * association is not inside.
     */
    public double dist;
    /**
     * NaN until assigned; getDistCorrelation returns it instead of dist once it holds a number.
     */
    public double distT;
    /**
     * Taken from the constructor's extrapolation flag; selects between the inside and the
     * projected distance and classification paths in setRelativePosition.
     */
    public boolean inside;
    public int aClass;
    /**
     * One of POLAR, MIDCELL, BETWIXT or UNDEFINED; also the index into LOCALISATION_NAME and into
     * the array of getLocalisationTypeCount.
     */
    private int localisationType;
    public int indicePole;
    public int indiceSide;
    public int indiceAxis;
    public boolean above;
    public int type;
    /**
     * First point of the link polygon, or the child center when the parent is not relevant; ref is
     * the last point, and both refer to the same object in that case.
     */
    public FloatPoint abs;
    public FloatPoint ref;
    private RelativePosition relPosition;
    public ColoredLabel typeLabel;
    public final static int POLAR = 0, MIDCELL = 1, BETWIXT = 2, UNDEFINED = 3;
    public final static String[] LOCALISATION_NAME = {"polar", "midcell", "betwixt", "undefined"};
    public final static int REF_MIDCELL = 0, REF_POLE1 = 1, REF_POLE2 = 2;
    public final static String[] POINT_REFERENCE = {"Center", "Pole1", "Pole2"};

    /**
     * The second anchor point is kept only for polar associations with both coordinates defined;
     * otherwise coordParent holds one point and the link is built from that point alone.
     */
    public Association(Particle p1, Particle p2, double x1, double y1, double x2, double y2, boolean extrapolation, boolean relativeToCenter, boolean polar) {
        this.relativeToCenter = relativeToCenter;
        this.inside = extrapolation;
        type = 1;
        above = true;
        distT = Double.NaN;
        parentParticle = p1;
        childParticle = p2;
        localisationType = UNDEFINED;
        coordParent = new DoublePolygon();
        coordParent.addPoint(x1, y1);
        if (polar && !Double.isNaN(x2) && !Double.isNaN(y2)) {
            coordParent.addPoint(x2, y2);
        }
        setRelativePosition();
    }

    /**
     * Recomputes everything from coordParent; the class is reset to UNDEFINED first so a parent
     * that is not relevant leaves no stale class. It calls isRelevant on the parent, so the parent
     * must be non-null.
     */
    public final void setRelativePosition() {
        localisationType = UNDEFINED;
        if (parentParticle.isRelevant()) {
            AssociationParameter param = childParticle.getParameters().association;
            link = coordParent.npoints > 1 ? childParticle.getLinkPolygon(coordParent.xpoints[0], coordParent.ypoints[0], coordParent.xpoints[1], coordParent.ypoints[1])
                    : childParticle.getLinkPolygon(coordParent.xpoints[0], coordParent.ypoints[0]);
            dist = link.getLength(true);
            abs = new FloatPoint(link.xpoints[0], link.ypoints[0]);
            ref = new FloatPoint(link.xpoints[link.npoints - 1], link.ypoints[link.npoints - 1]);
            relPosition = parentParticle.getRelativePosition(abs.x, abs.y, param.locationOrigin);
            int mode = parentParticle.getMode();
            // When not inside, the distance from the link end to the parent's reference point is
            // added, so dist spans child to that reference point.
            dist += inside ? 0 : Geometry.getDist(ref.x, ref.y, relPosition.ref.x, relPosition.ref.y);
            // In median-axis mode or higher, an inside link is redrawn to the parent's reference
            // point instead of the anchor.
            if (inside && mode >= Boundary.MODE_MEDIAN_AXIS) {
                link = childParticle.getLinkPolygon(relPosition.ref.x, relPosition.ref.y);
            }

            if (parentParticle instanceof Bacteria) {
                // indicePole is 1 when the child is nearer pole 1 and 0 otherwise, ties included;
                // indiceSide is 1 only for a positive rel.y.
                indicePole = relPosition.distPole1 < relPosition.distPole2 ? 1 : 0;
                indiceSide = relPosition.rel.y > 0 ? 1 : 0;
                indiceAxis = relPosition.indiceAxis;
            }
            // Inside associations reuse relPosition; others are classified at the link end, ref.
            RelativePosition rel = inside ? relPosition : parentParticle.getRelativePosition(ref.x, ref.y, param.locationOrigin);
            double absolutePosition = Math.abs(rel.position);
            // Each pole takes a band of 1.1 widths over the length: width 1 and length 4 give
            // epsilon 0.275, so |position| of at least 0.725 is polar, at most 0.275 is midcell,
            // and anything between is betwixt.
            double epsilon = 1.1 * rel.width / rel.length;
            // Automatic bands apply unless localization is active with polar auto switched off, in
            // which case the configured ranges are used; the polar range is tested first, so a
            // value in both ranges counts as polar.
            boolean localisationAuto = !(param.isLocalizationActive() && !param.polarLocalisationAuto);
            if ((localisationAuto && absolutePosition >= 1 - epsilon) || (!localisationAuto && param.polarLocalisation.contains(absolutePosition))) {
                localisationType = POLAR;
            } else if ((localisationAuto && absolutePosition <= epsilon) || (!localisationAuto && param.midCellLocalisation.contains(absolutePosition))) {
                localisationType = MIDCELL;
            } else {
                localisationType = BETWIXT;
            }
            linkRoi = link.npoints > 1 ? link.getRoi() : null;
        } else {
            // No link, distance or class is computed here, and relPosition is left unchanged,
            // which is null when reached from the constructor.
            abs = ref = new FloatPoint(childParticle.getX(), childParticle.getY());
        }
    }

    public boolean hasParent() {
        return parentParticle != null;
    }

    public Particle getParent() {
        return parentParticle;
    }

    public Particle getChild() {
        return childParticle;
    }

    public RelativePosition getRelativePosition() {
        return relPosition;
    }

    /**
     * Starts from the parent's label for the child, or an empty value without a parent, then
     * attaches location, distance and localization values only for the parts enabled in the
     * child's parameters, followed by any custom properties.
     */
    public StringValue getProperties() {
        AssociationValue stringValue = parentParticle != null ? parentParticle.getParentLabel(childParticle) : new AssociationValue("");
        AssociationParameter param = childParticle.getParameters().association;
        if (param.isLocationActive()) {
            stringValue.setLocation(new AssociationLocationValue(this));
        }
        if (param.isDistanceActive()) {
            stringValue.setDistance(new AssociationDistanceValue(this));
        }
        if (param.isLocalizationActive()) {
            stringValue.setLocalization(new AssociationLocalizationValue(this));
        }
        if (properties != null) {
            stringValue.add(properties);
        }
        if (typeLabel != null) {
        }
        return stringValue;
    }

    /**
     * Forwards to relPosition, so it needs a position computed through a relevant parent.
     */
    public void setZPosition(boolean above) {
        this.above = above;
        relPosition.setZPosition(this.above);
    }

    public void switchZPosition() {
        setZPosition(!above);
    }

    public void setType(int type, String typeLabel, Color color) {
        this.typeLabel = new ColoredLabel(typeLabel, color);
        this.type = type;
    }

    /**
     * @return the distance to the linked parent
     */
    public double getDistCorrelation() {
        return Double.isNaN(distT) ? this.dist : this.distT;
    }

    /**
     * Creates the property store on first use; getProperties adds it only once it exists.
     */
    public void setProperty(String label, Object data) {
        if (properties == null) {
            properties = new Property();
        }
        properties.set(label, data);
    }

    /**
     * With microns set, compares the rel coordinates of the two relative positions; otherwise the
     * abs points. Returns NaN when ref or the needed point on either side is missing.
     */
    public double getDist(Association ref, boolean microns) {
        if (ref != null) {
            if (microns) {
                return relPosition != null && ref.relPosition != null ? Geometry.getDist(relPosition.rel.x, relPosition.rel.y, ref.relPosition.rel.x, ref.relPosition.rel.y) : Double.NaN;
            } else {
                return abs != null && ref.abs != null ? Geometry.getDist(abs.x, abs.y, ref.abs.x, ref.abs.y) : Double.NaN;
            }
        }
        return Double.NaN;
    }

    /**
     * @return true if this association is part of the Polar localisation.
     */
    public boolean isPolar() {
        return localisationType == POLAR;
    }

    /**
     * @return true if this association is part of the Midcell localisation.
     */
    public boolean isMidCell() {
        return localisationType == MIDCELL;
    }

    /**
     * @return true if this association is part of the Betwixt localisation.
     */
    public boolean isBetwixt() {
        return localisationType == BETWIXT;
    }

    /**
     * @return true if this association is undefined.
     */
    public boolean isUndefined() {
        return localisationType == UNDEFINED;
    }

    /**
     * @return the localisation type of the association.
     */
    public int getLocalisation() {
        return localisationType;
    }

    /**
     * Each name gets the prefix, e.g. "distance.pole1" becomes "PARENT.distance.pole1".
     */
    public static ArrayList<String> getListProperty() {
        String[] lab = {"name", "id", "location", "location.cartesian", "location.cartesian.x", "location.cartesian.y",
            "location.othogonal", "location.othogonal.x", "location.othogonal.y", "location.othogonal.z",
            "location.normalized", "location.normalized.x", "location.normalized.y", "location.normalized.z", "location.cylindrical",
            "location.cylindrical.a", "location.cylindrical.p", "location.cylindrical.r", "location.cylindrical.b", "location.cylindrical.l", "location.cylindrical.t",
            "distance", "distance.center", "distance.pole1", "distance.pole2", "distance.side1", "distance.side2",
            "distance.axis", "distance.linker",
            "localization", "localization.title", "localization.index", "localization.side", "localization.center",
            "localization.inside", "localization.outside", "localization.axis", "localization.pole", "localization.midcell",
            "localization.polar", "localization.betwixt", "localization.tip"
        };
        ArrayList<String> list = new ArrayList<String>();
        for (String l : lab) {
            list.add("PARENT." + l);
        }
        return list;
    }

    /**
     * @param list the list of association to get the localisation type count.
     * @return an array that contains statistic on association count and their
     * localisation type.
     */
    public static int[] getLocalisationTypeCount(ArrayList<Association> list) {
        // Counts are indexed by the localisation constant, e.g. two polar and one midcell give [2,
        // 1, 0, 0]; the list and its entries must be non-null.
        int[] array = new int[LOCALISATION_NAME.length];
        Arrays.fill(array, 0);
        for (Association assoc : list) {
            array[assoc.getLocalisation()]++;
        }
        return array;
    }

    /**
     * Returns on the first non-null association whose class is not UNDEFINED; an empty list, or
     * one holding only nulls and undefined entries, gives false.
     */
    public static boolean isLocalizationActive(ArrayList<Association> listAssociation) {
        for (Association a : listAssociation) {
            if (a != null && !a.isUndefined()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sorts in place by distance to pole 2 and numbers the associations from 1. Null entries or
     * null positions are placed after all the others.
     * Nulls are skipped when numbering, but total still counts them.
     */
    public static void setAssociationIndex(ArrayList<Association> listAssociation) {
        // Example: distPole2 values 3 and 1 plus one entry without a position sort to 1, 3, then
        // the unplaced entry, and the first two get indices 1 and 2 with total 3.
        Collections.sort(listAssociation, new Comparator<Association>() {
            @Override
            public int compare(Association a1, Association a2) {
                if (a1 != null && a2 != null) {
                    RelativePosition r1 = a1.getRelativePosition();
                    RelativePosition r2 = a2.getRelativePosition();
                    if (r1 != null && r2 != null) {
                        return Double.compare(r1.distPole2, r2.distPole2);
                    }
                }
                return Boolean.compare(a1 == null || a1.getRelativePosition() == null, a2 == null || a2.getRelativePosition() == null);
            }
        });
        int index = 1, total = listAssociation.size();
        for (Association a : listAssociation) {
            if (a != null) {
                RelativePosition rel = a.getRelativePosition();
                if (rel != null) {
                    rel.setIndex(index++, total);
                }
            }
        }
    }

}

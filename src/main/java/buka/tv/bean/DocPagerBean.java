/*
 * Plain holder for a page position, filled from JSON by field name and read only through getters.
 * It holds the current slide and step, plus the indexes of the previous, next and last slide.
 */
package buka.tv.bean;

/**
 * Page position reported by the courseware page through pptChanged.
 */
public class DocPagerBean {
    private int slide;
    private int step;
    private int previousSlideIndex;
    private int nextSlideIndex;
    private int lastSlideIndex;

    public int getSlide() {
        return slide;
    }

    public int getStep() {
        return step;
    }

    public int getPreviousSlideIndex() {
        return previousSlideIndex;
    }

    public int getNextSlideIndex() {
        return nextSlideIndex;
    }

    public int getLastSlideIndex() {
        return lastSlideIndex;
    }
}

/**
 * Where the view stands in the map: the top left corner, in 1/16 pixel.
 */
class Camera {

    int[] position = new int[2];
}

uniform mat4 mvpMatrix;
attribute vec4 a_position;

void main() {
    gl_Position = mvpMatrix * a_position;
}

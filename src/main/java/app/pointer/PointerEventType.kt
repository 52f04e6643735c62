package app.pointer

enum class PointerEventType {
    DOWN,
    UP,
    MOVE,
    POINTER_DOWN,
    POINTER_UP,
    UNKNOWN
}
